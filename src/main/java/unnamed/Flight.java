/*
 * Holds one flight row as strings. Several getters return fields under other names: getFlightName
 * returns flight, getPlaceName destination, getPlaceCode iata, getFlightHour schedule and
 * getAirlineCode sname, while getStatus and getFlightStatus both return status.
 */
package unnamed;

public class Flight {

    private String date;
    private String flight;
    private String iata;
    private String destination;
    private String sname;
    private String schedule;
    /**
     * Has a setter but no getter, so the estimated value is stored but not read through this
     * class.
     */
    private String estimate;
    private String status;

    public Flight() {
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setFlight(String flight) {
        this.flight = flight;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getFlightName() {
        return flight;
    }

    public String getPlaceName() {
        return destination;
    }

    public String getPlaceCode() {
        return iata;
    }

    public String getFlightHour() {
        return schedule;
    }

    public String getFlightStatus() {
        return status;
    }

    public String getAirlineCode() {
        return sname;
    }
}
