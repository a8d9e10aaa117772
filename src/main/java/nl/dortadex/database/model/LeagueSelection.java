/*
 * Narrows league queries by id; id() returns the same selection, so further conditions can be
 * chained.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the league table.
 */
public class LeagueSelection extends AbstractSelection {
    public LeagueSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
