/*
 * Stand-in for the bike behind the maker's Bluetooth SDK: a simulated bike, not a real device.
 * A run or a test sets its state through the static fields below; the simulated link in
 * bluetooth/BikeBlueToothManager reads them into data packets and writes the app's command frames
 * and firmware chunks into them.
 */
package com.evtelio.bluetoothandroid;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class SimulatedBike {

    /** Bluetooth name (the bike's "car Bluetooth number") and address, as of data.json's first bike */
    public static String name = "EVB0001";
    public static String address = "C8:FD:19:00:00:01";
    /** false: scans do not see the bike, connects time out and a live link drops */
    public static boolean inRange = true;
    /** battery percent 0..100 */
    public static int battery = 80;
    /** speed in km/h */
    public static double speed = 0;
    /** motor output */
    public static int power = 0;
    /** light "1" on, "0" off */
    public static String light = "0";
    /** riding state "1", idle "0" */
    public static String riding = "0";
    /** assist gear 0..3 */
    public static int gear = 0;
    /** ride mode */
    public static String mode = "0";
    /** firmware version in tenths ("12" = 1.2) */
    public static String firmware = "12";
    /** self-diagnosis code, ten digits */
    public static String obd = "0000000000";

    /** firmware version being written, null outside an update */
    private static String mNewFirmware;
    /** what the last firmware update wrote, chunk by chunk and in order, end mark included */
    public static final List<String> chunks = new ArrayList<String>();

    /** One data packet as the bike sends it. */
    public static String packet() {
        JsonObject info = new JsonObject();
        info.addProperty("be", battery);
        info.addProperty("sp", String.valueOf(Math.round(speed * 10)));
        info.addProperty("lt", light);
        info.addProperty("st", riding);
        info.addProperty("ge", gear);
        info.addProperty("po", power);
        JsonArray da = new JsonArray();
        da.add(info);
        JsonObject packet = new JsonObject();
        packet.add("da", da);
        packet.addProperty("md", mode);
        packet.addProperty("ve", firmware);
        packet.addProperty("su", obd);
        return packet.toString();
    }

    /** A command frame {lt, st, ge, md, ve}: the fields present change the bike's state. */
    public static void receive(String frame) {
        JsonObject command = new JsonParser().parse(frame).getAsJsonObject();
        if (command.has("lt")) {
            light = command.get("lt").getAsString();
        }
        if (command.has("st")) {
            riding = command.get("st").getAsString();
        }
        if (command.has("ge")) {
            gear = Integer.parseInt(command.get("ge").getAsString());
        }
        if (command.has("md")) {
            mode = command.get("md").getAsString();
        }
    }

    /** The frame that starts a firmware update carries the new version; the bike answers "R" (ready). */
    public static String startUpdate(String frame) {
        mNewFirmware = new JsonParser().parse(frame).getAsJsonObject().get("ve").getAsString();
        chunks.clear();
        return "R";
    }

    /**
     * One firmware chunk: "K" (kept) for each chunk, "F" (finished) for the end mark "<f>" that
     * closes the file, after which the bike runs the new version.
     */
    public static String writeChunk(String chunk) {
        chunks.add(chunk);
        if (chunk.contains("<f>")) {
            if (mNewFirmware != null) {
                firmware = mNewFirmware;
            }
            mNewFirmware = null;
            return "F";
        }
        return "K";
    }
}
