/*
 * Mutable record for one commodity, filled through setters after the empty constructor. It keeps
 * price as display text alongside the integers oldPrice and newPrice, plus the integers total and
 * quantity; nothing here computes one from another.
 */
package unnamed;

public class KomoditasItem {
    private int id;
    private String name;
    private String price;
    private String imageUrl;
    private String denomination;
    /**
     * Integer prices default to 0 until set, so an unset old or new price reads as 0.
     */
    private int oldPrice;
    private int newPrice;

    private int total;
    private int quantity;

    public KomoditasItem() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getQuantity() {
        return this.quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the name field, the same value as getName.
     */
    public String getTitle() {
        return this.name;
    }

    /**
     * Writes the same imageUrl field as setImageUrl.
     */
    public void setImage(String image) {
        this.imageUrl = image;
    }

    /**
     * The unit is the value stored by setDenomination.
     */
    public String getUnit() {
        return this.denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public int getOldPrice() {
        return this.oldPrice;
    }

    /**
     * Returns the same oldPrice value as getOldPrice.
     */
    public int getPreviousPrice() {
        return this.oldPrice;
    }

    public void setOldPrice(int oldPrice) {
        this.oldPrice = oldPrice;
    }

    public int getNewPrice() {
        return this.newPrice;
    }

    public void setNewPrice(int newPrice) {
        this.newPrice = newPrice;
    }
}
