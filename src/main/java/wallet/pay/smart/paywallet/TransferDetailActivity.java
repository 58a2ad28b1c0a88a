/*
 * Shows the details of one wallet transaction passed in through intent extras. onCreate binds
 * every view and copies each extra into a String field. It then uses the payment_type code to pick
 * the type label and icon, and to choose which of the recharge, bank, shopping or DTH sections to
 * reveal. The order id, mobile, state, city, remark and amount lines are filled for every type.
 * Shopping orders (code "3") also get a button that opens the product screen, and they show a
 * delivery charge added where other types show a discount subtracted.
 */
package wallet.pay.smart.paywallet;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import wallet.pay.smart.paywallet.util.BaseActivity;

public class TransferDetailActivity extends BaseActivity {

    /**
     * The four detail sections stay as the layout declares them; only the one matching the payment
     * type is set to VISIBLE below.
     */
    private LinearLayout bankLayout,dthLayout,rechargeLayout,shoppingLayout;
    private TextView typeLabel,signView,amountView,deductionView,deliveryText,remainingView,orderIdView,rechargeOperatorView;
    private TextView accountHolderView,accountNumberView,bankNameView,ifscView,branchView,dthOperatorView,dthIdView;
    private TextView paytmMobileView,paytmMobileLabel,stateView,stateLabel,cityView,cityLabel,remarkView,addressView;
    private TextView nameView;
    private AppCompatTextView titleView;
    private AppCompatImageView backButton;
    private ImageView typeImage;
    /**
     * Intent extras, read once in onCreate; null when the screen is started without any.
     */
    private Bundle extras;
    /**
     * The "" defaults are overwritten by getString, which returns null for any key absent from the
     * extras, so these fields can hold null after onCreate.
     */
    private String requestAmount="",todayDate="",paymentType="",operator="",mobile="",rechargeType="",email="";
    private String accountHolder="",bankName="",accountNumber="",ifscCode="",branchName="",dthCustomerId="";
    private String stateName="",cityName="",productId="",productName="",buyerName="";
    private String pincode="",address="",totalAmount="",serviceCharge="",status="",remark="",orderCode="";
    private String discountAmount="",solveDate="";
    private RadioButton schemeRadio;
    private AppCompatButton viewProductButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_detail);
        extras = getIntent().getExtras();
        dthLayout = (LinearLayout)findViewById(R.id.linDTH);
        bankLayout = (LinearLayout)findViewById(R.id.linBank);
        rechargeLayout = (LinearLayout)findViewById(R.id.linRecharge);
        shoppingLayout = (LinearLayout)findViewById(R.id.linShopping);
        viewProductButton = (AppCompatButton)findViewById(R.id.btn_ViewProduct);
        schemeRadio = (RadioButton)findViewById(R.id.radioScheme);
        titleView = (AppCompatTextView)findViewById(R.id.toolTitle);
        backButton = (AppCompatImageView) findViewById(R.id.imageViewBack);
        typeImage = (ImageView)findViewById(R.id.imgType);
        typeLabel = (TextView)findViewById(R.id.tvType);
        signView = (TextView)findViewById(R.id.viewpluas);
        amountView = (TextView)findViewById(R.id.tvAmount);
        deductionView = (TextView)findViewById(R.id.tvDiduct);
        deliveryText = (TextView)findViewById(R.id.txtDelivery);
        remainingView = (TextView)findViewById(R.id.tvRemain);
        orderIdView = (TextView)findViewById(R.id.tvOrderId);
        rechargeOperatorView = (TextView)findViewById(R.id.tvRecOpe);

        addressView = (TextView)findViewById(R.id.tvAddress);
        nameView = (TextView)findViewById(R.id.tvName);

        accountHolderView = (TextView)findViewById(R.id.tvAccountHolder);
        accountNumberView = (TextView)findViewById(R.id.tvAcNumber);
        bankNameView = (TextView)findViewById(R.id.tvBankName);
        ifscView = (TextView)findViewById(R.id.tvIFSC);
        branchView = (TextView)findViewById(R.id.tvBranch);
        dthOperatorView = (TextView)findViewById(R.id.tvDthOpe);
        dthIdView = (TextView)findViewById(R.id.tvDthId);
        paytmMobileLabel = (TextView)findViewById(R.id.txtPaytmMobile);
        stateLabel = (TextView)findViewById(R.id.txtState);
        cityLabel = (TextView)findViewById(R.id.txtCity);
        // Underlines the labels of the mobile, state and city lines by OR-ing the underline bit
        // into the existing paint flags, so flags already set are kept.
        paytmMobileLabel.setPaintFlags(paytmMobileLabel.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        stateLabel.setPaintFlags(stateLabel.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        cityLabel.setPaintFlags(cityLabel.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        paytmMobileView = (TextView)findViewById(R.id.tvPaytmMobile);
        stateView = (TextView)findViewById(R.id.tvState);
        cityView = (TextView)findViewById(R.id.tvCity);
        remarkView = (TextView)findViewById(R.id.tvRemark);
       backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without extras the views keep their layout text, because all filling happens inside this
        // block.
        if(extras!=null){
            // Each key must match the sender's key exactly, spelling included ("isfc_code",
            // "bayer_name"); a mismatch leaves the field null.
            requestAmount=extras.getString("req_amount");
            todayDate=extras.getString("today_date");
            paymentType=extras.getString("payment_type");
            operator=extras.getString("operator");
            mobile=extras.getString("mobile");
            rechargeType=extras.getString("recharge_type");
            email=extras.getString("email");
            accountHolder=extras.getString("ac_holder");
            bankName=extras.getString("bank_name");
            accountNumber=extras.getString("ac_no");
            ifscCode=extras.getString("isfc_code");
            branchName=extras.getString("branch_name");
            dthCustomerId=extras.getString("dth_customer_id");
            stateName=extras.getString("state_name");
            cityName=extras.getString("city_name");
            productId=extras.getString("product_id");
            productName=extras.getString("product_name");
            buyerName=extras.getString("bayer_name");
            pincode=extras.getString("pincode");
            address=extras.getString("address");
            totalAmount=extras.getString("amount");
            serviceCharge=extras.getString("service_charge");
            status=extras.getString("is_status");
            remark=extras.getString("remark");
            orderCode=extras.getString("order_code");
            solveDate=extras.getString("solve_date");
            discountAmount=extras.getString("disc_amount");
           // The payment type is compared as a string code, so the payment_type extra must be
           // present. "3" is the only code that shows the product button.
           if(paymentType.equalsIgnoreCase("3")){
               viewProductButton.setVisibility(View.VISIBLE);
               viewProductButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent = new Intent(TransferDetailActivity.this, ProductDetailActivity.class);
                       // Passes the product_id extra on under the key "id" for the product screen
                       // to look up.
                       intent.putExtra("id", productId);
                       startActivity(intent);
                   }
               });
           }else{
               viewProductButton.setVisibility(View.GONE);
           }
            // Codes map as follows: 0 is Recharge, 1 is Paytm, 2 is Bank, 3 is Shopping and 4 is
            // DTH Recharge. Any other code leaves the label, icon and sections at their layout
            // defaults.
            if(paymentType.equalsIgnoreCase("0")){
                typeLabel.setText("Recharge");
                typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_mobile_recharge));
                rechargeLayout.setVisibility(View.VISIBLE);
                rechargeOperatorView.setText(operator);
                // Recharge type "0" is labelled Topup; every other value, including an unexpected
                // one, is labelled Scheme.
                if(rechargeType.equalsIgnoreCase("0")){
                    schemeRadio.setText("Topup");
                }else{
                    schemeRadio.setText("Scheme");
                }
            }
            else if(paymentType.equalsIgnoreCase("1")){
                // Paytm transfers reveal no extra section; their mobile, state and city come from
                // the shared lines below.
                typeLabel.setText("Paytm");
                typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_paytm));
            }
            else if(paymentType.equalsIgnoreCase("2")){
                typeLabel.setText("Bank");
                typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_bank));
                bankLayout.setVisibility(View.VISIBLE);
                // Prefixing "" turns a null field into the text "null" instead of passing null to
                // setText.
                accountHolderView.setText(""+accountHolder);
                accountNumberView.setText(""+accountNumber);
                bankNameView.setText(""+bankName);
                ifscView.setText(""+ifscCode);
                branchView.setText(""+branchName);



            }
            else if(paymentType.equalsIgnoreCase("3")){
                typeLabel.setText("Shopping");
                typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_shopping));
                shoppingLayout.setVisibility(View.VISIBLE);
                // Address and buyer name are set without the "" prefix used elsewhere, so a null
                // value goes straight to setText.
                addressView.setText(address);
                nameView.setText(buyerName);




    }
            else if(paymentType.equalsIgnoreCase("4")){
        typeLabel.setText("DTH Recharge");
        typeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_dth_recharge));
        dthLayout.setVisibility(View.VISIBLE);
                dthOperatorView.setText(operator);
                dthIdView.setText(""+dthCustomerId);
    }
            // These lines are filled for every payment type, whether or not their section is
            // visible.
            orderIdView.setText(orderCode);
            paytmMobileView.setText(""+mobile);
            stateView.setText(""+stateName);
            cityView.setText(""+cityName);

            // The remark is shown only when it is not null, not the literal text "null" and not
            // empty; otherwise the view keeps its layout text.
            if(remark!=null&&!remark.toString().equalsIgnoreCase("null")&&!remark.toString().equalsIgnoreCase("")){
            remarkView.setText(""+remark);
            }
            // The amount line reads: requested amount, then sign and adjustment, then final
            // amount. For example, a shopping order with req_amount 500 and service_charge 40
            // shows 500 + 40 and the amount extra below it, while other types show the discount
            // after a minus sign.
            amountView.setText(""+requestAmount);
                if(paymentType.equalsIgnoreCase("3")) {
                    signView.setText(" + ");
                    deductionView.setText(""+serviceCharge);
                    deliveryText.setVisibility(View.VISIBLE);
                    // The two font runs colour the bracket text and the charge red; the rupee sign
                    // from resources sits between them in the view's default colour.
                    String htmlString=  "<font color='red'>( Delivery Charge + </font> "+ getResources().getString(R.string.Rs)+" <font color='red'> "+serviceCharge+" ) </font>";
                    // From Android N the fromHtml overload that takes a mode flag is used; older
                    // versions only have the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        deliveryText.setText(Html.fromHtml(" "+htmlString, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        deliveryText.setText(Html.fromHtml(" "+htmlString));
                    }

                }else{
                    signView.setText(" - ");
                    deductionView.setText(""+discountAmount);
                    deliveryText.setVisibility(View.GONE);
                }
            // The bottom line shows the amount extra as sent, with no arithmetic done here.
            remainingView.setText(""+totalAmount);

        }
    }


}
