package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

/**
 * Selection on the playerpassport table.
 */
public class PlayerPassportSelection extends AbstractSelection {
}
