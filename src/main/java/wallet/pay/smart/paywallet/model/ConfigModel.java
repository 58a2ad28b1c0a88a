/*
 * Carries configuration values as strings that start empty: payout limits, customer-care mobile
 * and email, payment mode, commission text, and payment-day and offer-app notes, each kept in
 * paired _hindi and _eng fields.
 */
package wallet.pay.smart.paywallet.model;

public class ConfigModel {

        public String paytm_max_limit="";
        public String paytm_max_limit_ug1="";
        private String referral_per_task="";

        public String customercare_mobile="";
        public String customer_email="";
        private String app_sequence="";
        public String comm_paytm="";
        public String payment_mode="";
        public String payment_day_msg_hindi="";
        public String payment_day_msg_eng="";
        public String today_offer_app="";
        public String offer_app_note_eng="";
        public String offer_app_note_hindi="";
    }
