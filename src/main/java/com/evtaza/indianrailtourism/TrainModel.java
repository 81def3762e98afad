package com.evtaza.indianrailtourism;

/**
 * One train of a between-stations search, as TrainCustomAdapter shows it.
 */
public class TrainModel {

	String trainname, number, fromname, src_departure_time, toname,
			dest_arrival_time, days, daycode, runs;

	public String getTrainname() {
		return trainname;
	}

	public String getNumber() {
		return number;
	}

	public String getFromname() {
		return fromname;
	}

	public String getSrc_departure_time() {
		return src_departure_time;
	}

	public String getToname() {
		return toname;
	}

	public String getDest_arrival_time() {
		return dest_arrival_time;
	}

	public String getDays() {
		return days;
	}

	public void setDaycode(String daycode) {
		this.daycode = daycode;
	}

	public void setRuns(String runs) {
		this.runs = runs;
	}
}
