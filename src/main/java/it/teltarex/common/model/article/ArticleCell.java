package it.teltarex.common.model.article;

import it.teltarex.common.model.api.app_info.HeroSection;
import it.teltarex.common.model.api.articles.ArticleItem;

import java.util.ArrayList;
import java.util.List;

// One row of the article list. Types: 0 two articles side by side, 1 list row, 2 wide row, 3 hero section.
public class ArticleCell {
    private int type;
    private List<ArticleItem> articleItems = new ArrayList<ArticleItem>();
    private HeroSection heroSection;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ArticleItem> getArticleItems() {
        return articleItems;
    }

    public void addArticleItem(ArticleItem articleItem) {
        articleItems.add(articleItem);
    }

    public HeroSection getHeroSection() {
        return heroSection;
    }

    public void setHeroSection(HeroSection heroSection) {
        this.heroSection = heroSection;
    }
}
