/*
 * Narrows home queries by id: each id() call appends "id = ?" to sel() and the value to args().
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the home table.
 */
public class HomeSelection extends AbstractSelection {
    public HomeSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
