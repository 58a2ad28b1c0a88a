/*
 * Holds one team member's name, username, image URL and active flag as strings.
 */
package wallet.pay.smart.paywallet.model;

public class MyTeamModel {
    public String name="";
    public String username="";
    public String image_url="";
    public String is_active="";
}
