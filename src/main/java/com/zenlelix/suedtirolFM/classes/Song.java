/*
 * Plain data holder for one song: an int ID plus the Interpret, Titel, Uhrzeit, Datum and Cover
 * strings, each with a getter and setter and no checks on the values.
 */
package com.zenlelix.suedtirolFM.classes;

public class Song {

	private int ID;
	private String Interpret;
	private String Titel;
	private String Uhrzeit;
	private String Datum;
	private String Cover;

	public Song(int ID, String Interpret, String Titel, String Uhrzeit,
				String Datum, String Cover) {
		this.ID = ID;
		this.Interpret = Interpret;
		this.Titel = Titel;
		this.Uhrzeit = Uhrzeit;
		this.Datum = Datum;
		this.Cover = Cover;
	}

	/**
	 * ID 0 and every string field empty rather than null, so getters return no null until a setter
	 * passes one.
	 */
	public Song() {
		this(0, "", "", "", "", "");
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getInterpret() {
		return Interpret;
	}

	public void setInterpret(String interpret) {
		Interpret = interpret;
	}

	public String getTitel() {
		return Titel;
	}

	public void setTitel(String titel) {
		Titel = titel;
	}

	public String getUhrzeit() {
		return Uhrzeit;
	}

	public void setUhrzeit(String uhrzeit) {
		Uhrzeit = uhrzeit;
	}

	public String getDatum() {
		return Datum;
	}

	public void setDatum(String datum) {
		Datum = datum;
	}

	public String getCover() {
		return Cover;
	}

	public void setCover(String cover) {
		Cover = cover;
	}
}
