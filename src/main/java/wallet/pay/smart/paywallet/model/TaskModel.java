/*
 * Describes one task as strings: the target app's id, name, package and icon; click, impression
 * and download totals with their remaining counts; the task amount; done, submitted and ad flags;
 * view and click seconds; and the current date.
 */
package wallet.pay.smart.paywallet.model;

public class TaskModel {
    public String id="";
    public String application_id="";
    public String name="";
    public String pkg_name="";
    public String total_click="";
    public String total_impression="";
    public String total_download="";
    public String task_amount="";
    public String impression_flag="";
    public String banner_flag="";
    public String full_screen_add="";
    public String banner_add="";
    public String is_done="";
    public String app_icon="";
    public String view_sec="";
    public String click_sec="";
    public String isval="";
    public String current_date="";
    public String remain_click="";
    public String remain_impressions="";
    public String remain_download="";
    public String is_submit="";
    public String video_add="";
}
