/*
 * Builds the WHERE text for club_info queries by id; chained id() calls join with AND, so two
 * different ids match nothing.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the club_info table.
 */
public class ClubInfoSelection extends AbstractSelection {
    public ClubInfoSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
