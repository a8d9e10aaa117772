/*
 * Narrows social_news queries by id; news_date, the table's other declared column, has no method
 * here.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the social_news table.
 */
public class SocialNewsSelection extends AbstractSelection {
    public SocialNewsSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
