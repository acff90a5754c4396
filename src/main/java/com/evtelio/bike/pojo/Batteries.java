/*
 * Plain holder for two integers, prompt and surplus, each with a getter and setter and no checks
 * on its value.
 */
package com.evtelio.bike.pojo;

public class Batteries {
    private int prompt;
    private int surplus;

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setPrompt(int prompt) {
        this.prompt = prompt;
    }

    public int getPrompt() {
        return prompt;
    }
}
