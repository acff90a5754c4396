package com.evtelio.bike.pojo;

import com.evtelio.bike.R;

/**
 * The enum Gear.
 */
public enum Assit {
    /**
     * Close gear.
     */
    CLOSE(0, "N", R.string.control_exercisingmode),

    /**
     * One n gear.
     */
    ONE(1, "1", R.string.control_easymode),

    /**
     * Two n gear.
     */
    TWO(2, "2", R.string.control_fastmode),

    /**
     * Max gear.
     */
    MAX(3, "S", R.string.control_amazingmode);

    private final int id;

    private final String value;

    private final int tip;

    /**
     * Gets id.
     *
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Gets tip.
     *
     * @return the tip
     */
    public int getTip() {
        return tip;
    }

    /**
     * Up gear.
     *
     * @param assit the gear
     * @return the gear
     */
    public static Assit up(final Assit assit) {
        // Steps one gear up and stays at MAX once there. A null argument throws
        // NullPointerException in the switch.
        Assit cAssit = assit;
        switch (cAssit) {
            case CLOSE:
                cAssit = ONE;
                break;
            case ONE:
                cAssit = TWO;
                break;
            case TWO:
                cAssit = MAX;
                break;
            case MAX:
                cAssit = MAX;
                break;
            default:
                break;
        }
        return cAssit;
    }

    /**
     * Down gear.
     *
     * @param assit the gear
     * @return the gear
     */
    public static Assit down(final Assit assit) {
        // Steps one gear down. CLOSE falls to the default branch and is returned unchanged, so it
        // is the floor.
        Assit cAssit = assit;
        switch (cAssit) {
            case ONE:
                cAssit = CLOSE;
                break;
            case TWO:
                cAssit = ONE;
                break;
            case MAX:
                cAssit = TWO;
                break;

            default:
                break;
        }
        return cAssit;
    }

    /**
     * id is the numeric gear matched by getAssit, value is a short display label, and tip is a
     * string resource.
     */
    private Assit(final int theId, final String thevalue, final int thetip) {
        id = theId;
        value = thevalue;
        tip = thetip;
    }

    /**
     * Gets gear.
     *
     * @param theId the the id
     * @return the gear
     */
    public static Assit getAssit(final int theId) {
        // Ids 0 to 2 map directly. Any other id, negative ones included, maps to MAX.
        Assit assit;
        try {
            switch (theId) {
                case 0:
                    assit = CLOSE;
                    break;
                case 1:
                    assit = ONE;
                    break;
                case 2:
                    assit = TWO;
                    break;
                default:
                    assit = MAX;
                    break;
            }
        } catch (NumberFormatException nfe) {
            assit = CLOSE;
        }
        return assit;
    }

}
