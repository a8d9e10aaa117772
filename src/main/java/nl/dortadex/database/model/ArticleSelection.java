/*
 * Builds the WHERE text for article queries: id() adds "id = ?" joined with AND, binds the value
 * as text and returns this.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the article table.
 */
public class ArticleSelection extends AbstractSelection {
    public ArticleSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
