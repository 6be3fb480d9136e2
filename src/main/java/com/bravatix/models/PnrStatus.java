package com.bravatix.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PnrStatus {

    @Expose
    @SerializedName("train_name")
    private String trainName;
    @Expose
    private String doj;
    /**
     * error, totalPassengers and responseCode are primitives, so a missing key reads as false or 0
     * and cannot be told apart from an explicit false or 0.
     */
    @Expose
    private boolean error;
    @Expose
    @SerializedName("train_num")
    private String trainNum;
    @Expose
    @SerializedName("from_station")
    private NameAndCode fromStation;
    @Expose
    @SerializedName("boarding_point")
    private NameAndCode boardingPoint;
    /**
     * "class" is a Java keyword, so the field is named _class and mapped back to the key "class".
     */
    @Expose
    @SerializedName("class")
    private String _class;
    @Expose
    @SerializedName("to_station")
    private NameAndCode toStation;
    /**
     * Starts as an empty list, so it stays non-empty-safe when the key is absent.
     */
    @Expose
    private List<Passenger> passengers = new ArrayList<Passenger>();
    /**
     * Taken from total_passengers as sent. It is not derived from, or kept in step with, the
     * passengers list.
     */
    @Expose
    @SerializedName("total_passengers")
    private int totalPassengers;
    @Expose
    @SerializedName("chart_prepared")
    private String chartPrepared;
    @Expose
    @SerializedName("reservation_upto")
    private NameAndCode reservationUpto;
    @Expose
    private String pnr;
    @Expose
    @SerializedName("response_code")
    private int responseCode;

    /**
     * 
     * @return The trainName
     */
    public String getTrainName() {
        return trainName;
    }

    /**
     * 
     * @param trainName
     *            The train_name
     */
    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    /**
     * 
     * @return The doj
     */
    public String getDoj() {
        return doj;
    }

    /**
     * 
     * @param doj
     *            The doj
     */
    public void setDoj(String doj) {
        this.doj = doj;
    }

    /**
     * 
     * @return The error
     */
    public boolean isError() {
        return error;
    }

    /**
     * 
     * @param error
     *            The error
     */
    public void setError(boolean error) {
        this.error = error;
    }

    /**
     * 
     * @return The trainNum
     */
    public String getTrainNum() {
        return trainNum;
    }

    /**
     * 
     * @param trainNum
     *            The train_num
     */
    public void setTrainNum(String trainNum) {
        this.trainNum = trainNum;
    }

    /**
     * 
     * @return The fromStation
     */
    public NameAndCode getFromStation() {
        return fromStation;
    }

    /**
     * 
     * @param fromStation
     *            The from_station
     */
    public void setFromStation(NameAndCode fromStation) {
        this.fromStation = fromStation;
    }

    /**
     * 
     * @return The boardingPoint
     */
    public NameAndCode getBoardingPoint() {
        return boardingPoint;
    }

    /**
     * 
     * @param boardingPoint
     *            The boarding_point
     */
    public void setBoardingPoint(NameAndCode boardingPoint) {
        this.boardingPoint = boardingPoint;
    }

    /**
     * 
     * @return The _class
     */
    public String getClass_() {
        return _class;
    }

    /**
     * 
     * @param _class
     *            The _class
     */
    public void setClass_(String _class) {
        this._class = _class;
    }

    /**
     * 
     * @return The toStation
     */
    public NameAndCode getToStation() {
        return toStation;
    }

    /**
     * 
     * @param toStation
     *            The to_station
     */
    public void setToStation(NameAndCode toStation) {
        this.toStation = toStation;
    }

    /**
     * 
     * @return The passengers
     */
    public List<Passenger> getPassengers() {
        return passengers;
    }

    /**
     * 
     * @param passengers
     *            The passengers
     */
    public void setPassengers(List<Passenger> passengers) {
        // Stores the given list as is, including null.
        this.passengers = passengers;
    }

    /**
     * 
     * @return The totalPassengers
     */
    public int getTotalPassengers() {
        return totalPassengers;
    }

    /**
     * 
     * @param totalPassengers
     *            The total_passengers
     */
    public void setTotalPassengers(int totalPassengers) {
        this.totalPassengers = totalPassengers;
    }

    /**
     * 
     * @return The chartPrepared
     */
    public String getChartPrepared() {
        return chartPrepared;
    }

    /**
     * 
     * @param chartPrepared
     *            The chart_prepared
     */
    public void setChartPrepared(String chartPrepared) {
        this.chartPrepared = chartPrepared;
    }

    /**
     * 
     * @return The reservationUpto
     */
    public NameAndCode getReservationUpto() {
        return reservationUpto;
    }

    /**
     * 
     * @param reservationUpto
     *            The reservation_upto
     */
    public void setReservationUpto(NameAndCode reservationUpto) {
        this.reservationUpto = reservationUpto;
    }

    /**
     * 
     * @return The pnr
     */
    public String getPnr() {
        return pnr;
    }

    /**
     * 
     * @param pnr
     *            The pnr
     */
    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    /**
     * 
     * @return The responseCode
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * 
     * @param responseCode
     *            The response_code
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

}
