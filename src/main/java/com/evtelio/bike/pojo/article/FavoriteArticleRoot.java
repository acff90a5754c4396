/*
 * Holds a list of FavoriteArticle entries behind one getter and setter; the list stays null until
 * setFavorites is called.
 */
package com.evtelio.bike.pojo.article;

import java.util.List;

public class FavoriteArticleRoot {

    private List<FavoriteArticle> favorites;

    public List<FavoriteArticle> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<FavoriteArticle> favorites) {
        this.favorites = favorites;
    }
}
