/*
 * Holds one user inquiry as strings: the question and its answer, the dates asked and answered,
 * and its status.
 */
package wallet.pay.smart.paywallet.model;

public class InquiryHistoryModel {

    public String id="";
    public String user_id="";
    public String question="";
    public String question_ans="";
    public String question_date="";
    public String ans_date="";
    public String is_status="";
}
