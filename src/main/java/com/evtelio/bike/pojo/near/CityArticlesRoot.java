/*
 * Holds the list of CityArticle records in a single field, which is null until setArticles is
 * called.
 */
package com.evtelio.bike.pojo.near;

import java.util.List;

public class CityArticlesRoot {

    private List<CityArticle> articles;

    public List<CityArticle> getArticles() {
        return articles;
    }

    public void setArticles(List<CityArticle> articles) {
        this.articles = articles;
    }
}
