/*
 * Mutable holder for one room row: class, capacity and availability, all kept as text.
 */
package unnamed;

public class RoomInfo {

    private String roomClass;
    /**
     * Capacity and availability are Strings, so any arithmetic on them needs parsing.
     */
    private String capacity;
    private String available;

    public RoomInfo() {
    }

    public void setRoomClass(String roomClass) {
        this.roomClass = roomClass;
    }

    public String getRoomClass() {
        return roomClass;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getAvailable() {
        return available;
    }
}
