/*
 * Holds one saved essay as Gson reads it: id, title, summary and figure, all kept as text, with
 * getters only.
 */
package com.evtelio.bike.pojo.article;

public class FavoriteArticle {

    private String essay_id;
    private String title;
    private String summary;
    private String figure;

    public String getEssay_id() {
        return essay_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getFigure() {
        return figure;
    }
}
