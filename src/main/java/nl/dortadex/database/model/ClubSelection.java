/*
 * Narrows club queries to the id key: id() appends "id = ?" and binds String.valueOf of the value.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the club table.
 */
public class ClubSelection extends AbstractSelection {
    public ClubSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
