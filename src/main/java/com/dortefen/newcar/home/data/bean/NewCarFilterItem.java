package com.dortefen.newcar.home.data.bean;

/**
 * One choice of a filter group (a price range, a level, a brand, a "more" option), or, in the
 * flattened brand list, a letter header row that carries only its letter.
 */
public class NewCarFilterItem {

    private String itemtype;
    private String name;
    private String value;
    private String pic;
    private String letter;
    private boolean selected;

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public NewCarFilterItem copy() {
        NewCarFilterItem item = new NewCarFilterItem();
        item.itemtype = itemtype;
        item.name = name;
        item.value = value;
        item.pic = pic;
        item.letter = letter;
        item.selected = selected;
        return item;
    }
}
