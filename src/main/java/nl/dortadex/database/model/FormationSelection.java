/*
 * Narrows formation queries by match_id, that table's unique key, binding the Long as its decimal
 * text.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the formation table.
 */
public class FormationSelection extends AbstractSelection {
    public FormationSelection matchId(Long value) {
        addEquals("match_id", value);
        return this;
    }
}
