/*
 * Describes one drawer menu entry: an icon resource id, a name, an image, visibility and a colour.
 */
package wallet.pay.smart.paywallet.model;

public class DrawerModel {

    public int icon;
    public String MenuName="";
    String MenuImage="";
    boolean MenuVisible=true;
    public int colors=0xff58cc39;

}
