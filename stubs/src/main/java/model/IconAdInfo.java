// Stand-in for the icon ad SDK: only the members this project calls.
package model;

public class IconAdInfo {

    private final String id;

    public IconAdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
