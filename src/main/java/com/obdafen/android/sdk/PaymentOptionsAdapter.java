/*
 * Builds the expandable checkout list for an Android payment SDK. Each group header is a payment
 * type title. Each group's child is a full entry form for cash card, stored card, debit card,
 * credit card or net banking, chosen by matching that title. The forms fill pickers from the
 * paymentConfig JSON, validate the input and write the chosen method, type, card data and CVV into
 * the PaymentParams singleton. Each pay action then starts a background session ping and a signed
 * surcharge POST through Volley. The reply shows an error, opens WebViewActivity at once, or first
 * shows an order summary whose confirm button opens it.
 */
package com.obdafen.android.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group data is a title list plus a map from each title to child strings. The child strings only
 * drive getChildrenCount and getChild; getChildView builds its form from the group title alone.
 */
class PaymentOptionsAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> paymentGroups;
	/**
	 * Keyed by the same titles as paymentGroups. Only the size and entries of each list are
	 * exposed to the ExpandableListView.
	 */
	private HashMap<String, List<String>> paymentOptions;
	/**
	 * Per-type option catalogues keyed by the group titles ("Net Banking", "Stored Card", "Cash
	 * Card", "Credit Card", "Debit Card"). Each is an object of named entries, which the picker
	 * builders walk in names() order.
	 */
	private JSONObject paymentConfig;
	/**
	 * Widget fields are rebound each time getChildView builds their group. The click handlers,
	 * validators and number and expiry getters therefore always read the form of that kind that
	 * was built most recently.
	 */
	EditText creditNameOnCard, creditCardNoBox1, creditCardNoBox2,
	creditCardNoBox3, creditCardNoBox4, creditCvv, creditCardType,
	debitNameOnCard, debitCardNoBox1, debitCardNoBox2, debitCardNoBox3,
	debitCardNoBox4, debitCvv, debitCardType, netBankingField,
	cashCardField;
	EditText creditFirstName,creditMiddleName,creditLastName,creditAddress,
	creditCity,creditPostalCode,creditCountry;
	Spinner  debitExpiryMonth, debitExpiryYear, creditExpiryMonth, creditExpiryYear,creditTitleSpinner;
	Button creditPayButton, debitPayButton, netBankPayButton, cashCardPayButton;
	CheckBox creditCheckBox,debitCheckBox;
	TextView cashCardPlaceholder, netBankPlaceholder, creditCurrencyText, debitCurrencyText;
	/**
	 * Index of the major bank last touched in the net banking grid, parsed from the radio's tag.
	 * It stays -1 until a bank is touched.
	 */
	private int selectedNetBankIndex = -1;
	String selectedNetBankName = "";
	String selectedCardCode = "";


	String selectedPaymentId = "";
	String selectedPaymentName = "";
	String selectedPaymentMode = "";
	/**
	 * JSON keys read from each option entry in paymentConfig and from the bundled major-bank
	 * asset. A missing key raises JSONException, which the surrounding loops catch and print.
	 */
	private final String paymentMethodKey = "paymentMethod";
	private final String paymentModeKey = "paymentMode";
	private final String sortKey = "sort";
	private final String cardBrandKey = "card_brand";
	private final String codeKey = "code";
	private final String logoKey = "logo";
	private final String emiKey = "emi";
	private final String storedCardNameKey = "scard_name";
	private final String cvvFieldNameKey = "cvv_field_name";
	private final String storedCardIdKey = "scard_id";
	private final String storedCardKey = "scard";
	RadioGroup debitExpiryCvvGroup,creditInsideOutsideGroup;
	RadioButton debitCvvAvailableRadio,debitCvvUnavailableRadio,netBankRadio,creditInsideRadio,creditOutsideRadio;
	RelativeLayout debitExpiryCvvDetails,debitExpiryCvvLayout,creditOutsideDetails,creditInsideOutsideLayout;
	/**
	 * surchargeResponse holds the last parsed surcharge reply. showOrderSummary reads its amounts,
	 * and its confirm button checks it for an "error" key.
	 */
	JSONObject currentBankJson,surchargeResponse;
	TableLayout optionTable;
	private String debitPaymentType="",creditPaymentType="",cashPaymentType="";
	/**
	 * Filled by submitSurchargeRequest and signed by computeSecureHash, so the hash must be
	 * computed after every put. The same nine keys are put on each call, so values from an earlier
	 * payment are overwritten, not accumulated.
	 */
	HashMap<String, String> surchargeParams = new HashMap<String, String>();
	Map<String, Object> surchargeResult;
	LayoutInflater inflater;
	PaymentOption selectedOption;
	ImageLoader imageLoader;
	ImageView creditSampleCvvImage,debitSampleCvvImage;
	View netBankItemView;
	String creditCardBrand,debitCardBrand;
	private OnClickListener optionClickListener;
	StoredCardItem storedCardItem;
	ItemData cashCardItem;
	NetworkImageView creditCardThumbnail,debitCardThumbnail,netBankThumbnail,cashCardThumbnail;
	ThumbnailItem creditCardItem;
	BannerItem debitCardItem;
	CountryItem countryItem;

	private ListItemAdapter countryAdapter;
	private BannerListAdapter debitCardAdapter;
	private DataListAdapter cashCardAdapter;
	private ThumbnailListAdapter creditCardAdapter;
	private NetBankingListAdapter netBankingAdapter;

	/**
	 * currentYear is taken once, when the adapter is built. It is the first real year offered in
	 * both expiry spinners.
	 */
	Calendar calendar = Calendar.getInstance(Locale.getDefault());
	/**
	 * Both month spinners wrap monthList and both year spinners wrap yearList. Each debit or
	 * credit build clears and refills them with the same contents, so a spinner built earlier
	 * keeps equal data.
	 */
	List<String> monthList = new ArrayList<String>();
	List<String> yearList = new ArrayList<String>();
	int currentYear = calendar.get(Calendar.YEAR);
	/**
	 * Index 0 is a placeholder, so a spinner position equals its month number. The validators
	 * treat position 0 as nothing chosen and compare the position directly with the current month.
	 */
	String[] monthNames = new String[] { "Month", "01 (JAN)", "02 (FEB)",
		"03 (MAR)", "04 (APR)", "05 (MAY)", "06 (JUN)", "07 (JUL)",
		"08 (AUG)", "09 (SEP)", "10 (OCT)", "11 (NOV)", "12 (DEC)" };
	/**
	 * netBankOptions and netBankNames are cleared by showNetBankingPopup, but each touch in the
	 * major-bank grid appends one more entry to them.
	 */
	ArrayList<String> netBankNames=new ArrayList<String>();
	ArrayList<String> temp=new ArrayList<String>();
	ArrayList<PaymentOption> netBankOptions=new ArrayList<PaymentOption>();
	ArrayList<Object> objectList=new ArrayList<Object>();
	ArrayList<String> creditCardNames = new ArrayList<String>();
	ArrayList<ThumbnailItem> creditCards=new ArrayList<ThumbnailItem>();
	ArrayList<String> countryNames = new ArrayList<String>();
	ArrayList<CountryItem> countries=new ArrayList<CountryItem>();
	ArrayList<String> cashCardNames = new ArrayList<String>();
	ArrayList<ItemData> cashCards=new ArrayList<ItemData>();
	ArrayList<String> storedCardNames = new ArrayList<String>();
	ArrayList<String> debitCardNames = new ArrayList<String>();
	ArrayList<StoredCardItem> storedCards=new ArrayList<StoredCardItem>();
	ArrayList<BannerItem> debitCards=new ArrayList<BannerItem>();

	/**
	 * Keeps the given lists and config by reference, so later changes by the caller show up on the
	 * next rebuild. Also fetches the shared Volley image loader used by every NetworkImageView
	 * here.
	 */
	public PaymentOptionsAdapter(Context context,
			List<String> paymentGroups,
			HashMap<String, List<String>> paymentOptions, JSONObject paymentConfig) {
		this.context = context;
		this.paymentGroups = paymentGroups;
		this.paymentOptions = paymentOptions;
		this.paymentConfig = paymentConfig;
		imageLoader = RequestManager.initialize(this.context).getImageLoader();
		
		optionClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				NetworkImageView logo;
				RadioButton radio;

				for (int i = 0; i < optionTable.getChildCount(); i++) {
					TableRow row =(TableRow) optionTable.getChildAt(i);
					LinearLayout l = (LinearLayout) ((TableRow) optionTable.getChildAt(i)).getChildAt(i);
					logo = (NetworkImageView) l.getChildAt(i);
					radio = (RadioButton) l.getChildAt(i);
					if (logo == v) {
						Toast.makeText(PaymentOptionsAdapter.this.context, "CLECIKE", Toast.LENGTH_SHORT).show();
					} 
				}
			}
		};
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.paymentOptions.get(this.paymentGroups.get(groupPosition))
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	/**
	 * Sends the session id ("sid") and account id ("aid") through SessionRequest on a new thread,
	 * so the click handler that calls it returns at once. Any exception is only logged. The
	 * surcharge request that usually follows is sent whether or not this ping succeeds.
	 */
	public void sendSessionRequest(final String sessionId) {
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				SessionRequest session = new SessionRequest(SdkConfig.debugMode);
				JSONObject sessionRequest = new JSONObject(); 
				try {
					sessionRequest.put("sid", sessionId);
					sessionRequest.put("aid", PaymentParams.getInstance().getAccountId());
					session.send(sessionRequest, context);
				} catch (Exception e) {
					Log.e("MRMS", e.getMessage());
				}
			}  
		});

		thread.start();  
	}
	
	/**
	 * Inflates a fresh form on every call, ignoring any recycled convertView. It picks the form by
	 * comparing the trimmed group title case-insensitively; childPosition and isLastChild play no
	 * part. A group must be built here before its pickers, validators or getters can run, because
	 * they use the fields set here.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if ("Cash Card".equalsIgnoreCase(this.paymentGroups.get(
						groupPosition).trim())) {
					convertView = inflater.inflate(R.layout.layout_cashcard, null);
					cashCardField = (EditText) convertView.findViewById(R.id.ed_cashcard);
					cashCardPlaceholder=(TextView)convertView.findViewById(R.id.tv_cashcard_selectcard_placeholder);
					// Currency and amount are read from PaymentParams at build time. A later
					// change to them shows only after the group is built again.
					cashCardPlaceholder.setText(Html.fromHtml("Pay <b>"+PaymentParams.getInstance().getCurrency()+" "+PaymentParams.getInstance().getAmount()+"</b> with Cash Card."));
					cashCardPayButton = (Button) convertView.findViewById(R.id.btn_cashcard_submit);
					
					cashCardPayButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Cash card pay: a card must have been picked first. It then pings the
							// session, clears any stored card id and card number left by another
							// method, and requests the surcharge. Method, brand and type were
							// already written when the card was picked in showCashCardPopup.
							if (isCashCardFilled()) {
								if (NetworkUtils.isNetworkAvailable(context)) {
									sendSessionRequest(PaymentParams.getInstance().getSessionId());
									PaymentParams.getInstance().setStoredCardId("");
									PaymentParams.getInstance().setCardNumber("");
									submitSurchargeRequest();
								}else{
									Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context, "Please Select Cash Card", Toast.LENGTH_SHORT).show();
							}
						}
					});
					cashCardThumbnail=(NetworkImageView)convertView.findViewById(R.id.Imv_cashcard_selected_thumbnail);
					// Tapping the field opens the picker instead of taking typed input. The picker
					// writes the chosen card title back into this field, and that text is what
					// isCashCardFilled checks.
					cashCardField.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showCashCardPopup();
						}
					});
					// --------------Stored  Card     ----------------------------//
				} else if ("Stored Card".equalsIgnoreCase(this.paymentGroups.get(groupPosition).trim())) {

					convertView = inflater.inflate(R.layout.layout_storedcard, null);
					// Refills storedCards from paymentConfig before the rows are made. Rows then
					// match the current config, and building the group again never duplicates
					// them.
					loadStoredCards();
					LinearLayout storedCardInflateLay=(LinearLayout) convertView.findViewById(R.id.stored_card_layout);

					// One row per stored card. Each row's TextViews carry the card's number, name,
					// id and CVV field name. The CVV dialog below reads its values back from those
					// views, not from storedCards.
					for(int index=0;index<storedCards.size();index++)
					{
						View storedcardListView= LayoutInflater.from(context).inflate(R.layout.list_storedcard, null,false);
						final TextView brandTV=(TextView) storedcardListView.findViewById(R.id.tv_storedcard_brand_placeholder);
						final TextView storedCardNameTV=(TextView)storedcardListView.findViewById(R.id.tv_storedcard_name_placeholder);
						final TextView storedCardNoTV=(TextView)storedcardListView.findViewById(R.id.tv_storedcard_number_placeholder);
						final TextView storedCardIdTV=(TextView)storedcardListView.findViewById(R.id.tv_storedcard_id_placeholder);
						final TextView storedCardCvvTV=(TextView)storedcardListView.findViewById(R.id.tv_storedcard_cvv_placeholder);
						final NetworkImageView storedCardThumbnail=(NetworkImageView)storedcardListView.findViewById(R.id.Imv_storedcard_selected_thumbnail);
						final LinearLayout storedcardListlay=(LinearLayout) storedcardListView.findViewById(R.id.list_storedcard_lay);

						brandTV.setText(storedCards.get(index).getBrand());
						storedCardNameTV.setText(storedCards.get(index).getName());
						storedCardNoTV.setText(storedCards.get(index).getCardNumber());
						storedCardIdTV.setText(storedCards.get(index).getId());
						storedCardCvvTV.setText(storedCards.get(index).getCvvFieldName());
						storedCardThumbnail.setImageUrl(storedCards.get(index).getLogo(), imageLoader);
						storedcardListlay.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Tapping a row opens a cancelable dialog. It shows that row's
								// card number text and the amount, and takes the CVV for this
								// card.
								final View dialogView= LayoutInflater.from(context).inflate(R.layout.list_storedcard_popup, null);
								AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
								builder.setView(dialogView);
								builder.setCancelable(true);
								final AlertDialog dialog=builder.create();

								final TextView tv_storedcard_cardnumber_placeholder=(TextView) dialogView.findViewById(R.id.tv_storedcard_cardnumber_placeholder);
								final TextView tv_storedcard_amount_placeholder=(TextView) dialogView.findViewById(R.id.tv_storedcard_amount_placeholder);
								final EditText ed_storedcard=(EditText) dialogView.findViewById(R.id.ed_storedcard);
								Button btn_storedcard_submit=(Button) dialogView.findViewById(R.id.btn_storedcard_submit);
								Button btn_cvv_closeBtn=(Button) dialogView.findViewById(R.id.btn_close);
								btn_cvv_closeBtn.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								tv_storedcard_cardnumber_placeholder.setText(storedCardNoTV.getText().toString().trim());
								tv_storedcard_amount_placeholder.setText(PaymentParams.getInstance().getCurrency()+" "+PaymentParams.getInstance().getAmount());
								btn_storedcard_submit.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// An empty CVV is reported first. A non-empty CVV also
										// needs a network, and only then is its trimmed length
										// checked against 3. With no connection, a short CVV
										// therefore reports the connection rather than the length.
										if(!ed_storedcard.getText().toString().isEmpty())
										{   

											if (NetworkUtils.isNetworkAvailable(context)) {
												if (ed_storedcard.getText().toString().trim().length()<3) {
													Toast.makeText(context, "Please enter valid cvv number", Toast.LENGTH_SHORT).show();
												} else { 
													// Stored card pay uses method 2 and type 9, with the
													// stored card id, name and CVV field name taken from
													// the row. Brand and card number are cleared so
													// values from an earlier card payment do not reach
													// the surcharge request.
													PaymentParams.getInstance().setPaymentMethod(2);
													PaymentParams.getInstance().setNameOnCard(
															storedCardNameTV.getText().toString().trim());
													PaymentParams.getInstance().setStoredCardId(storedCardIdTV.getText().toString().trim());
													PaymentParams.getInstance().setPaymentType(9);
													PaymentParams.getInstance().setCvvFieldName(storedCardCvvTV.getText().toString().trim());
													PaymentParams.getInstance().setCvv(ed_storedcard.getText().toString().trim());
													PaymentParams.getInstance().setCardBrand("");
													PaymentParams.getInstance().setCardNumber("");
													sendSessionRequest(PaymentParams.getInstance().getSessionId());
													submitSurchargeRequest();
													dialog.dismiss();
												}
											}else{
												Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
											}
										}
										else if(ed_storedcard.getText().toString().isEmpty()) {

											Toast.makeText(context, "Please enter CVV", Toast.LENGTH_SHORT).show();
										}
									}
								});
								dialog.getWindow().setGravity(Gravity.CENTER);
								dialog.show();
							}
						});
						storedCardInflateLay.addView(storedcardListView);
					}
					// --------------Debit Card-----------------//
				} else if ("Debit Card".equalsIgnoreCase(this.paymentGroups.get(groupPosition).trim())) {
					convertView = inflater.inflate(R.layout.layout_debitcard, null);

					// The shared month list is rebuilt from monthNames on each build, so repeated
					// builds do not append duplicate months.
					monthList.clear();
					for (int i = 0; i < monthNames.length; i++) {

						monthList.add(monthNames[i]);
					}
					debitCurrencyText=(TextView)convertView.findViewById(R.id.tv_debit_currency);
					debitCurrencyText.setText(Html.fromHtml("<b>"+PaymentParams.getInstance().getCurrency()+" "+PaymentParams.getInstance().getAmount()+"</b>"));
					debitExpiryCvvLayout=(RelativeLayout)convertView.findViewById(R.id.rl_debit_expirycvv);
					debitExpiryCvvGroup = (RadioGroup) convertView.findViewById(R.id.rg_expiry_cvv);
					debitCvvAvailableRadio =(RadioButton) convertView.findViewById(R.id.rb_expirycvv_available);
					debitCvvUnavailableRadio = (RadioButton) convertView.findViewById(R.id.rb_expirycvv_notavailable);
					debitExpiryCvvDetails = (RelativeLayout) convertView.findViewById(R.id.rl_debit_cardExpiryCvvdetails);
					debitCheckBox = (CheckBox) convertView.findViewById(R.id.btn_debit_checkbox);
					TextView moreInfoTv = (TextView) convertView.findViewById(R.id.more_info_debit);
					showMoreInfoLink(context,moreInfoTv );
					// Card saving defaults to "1" each time the debit form is built. The checkbox
					// listener then writes every toggle into PaymentParams as "1" or "0". Building
					// the credit form resets the same flag to "1".
					PaymentParams.getInstance().setSaveCard("1");
					debitCheckBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								PaymentParams.getInstance().setSaveCard(
										"1");
							} else {
								PaymentParams.getInstance().setSaveCard(
										"0");
							}
						}
					});
					// The CVV availability radios only show or hide the expiry and CVV block.
					// validateDebitCard and the pay handler decide from the state of
					// debitCvvUnavailableRadio alone.
					debitCvvAvailableRadio.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							debitExpiryCvvDetails.setVisibility(View.VISIBLE);
						}
					});

					debitCvvUnavailableRadio.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							debitExpiryCvvDetails
							.setVisibility(View.GONE);
						}
					});

					debitExpiryMonth = (Spinner) convertView .findViewById(R.id.sp_debit_cardexpiry_mm);
					debitExpiryYear = (Spinner) convertView.findViewById(R.id.sp_debit_cardexpiry_yy);

					ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(
							this.context, android.R.layout.simple_spinner_item,
							monthList);
					monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// Year choices: a "Year" placeholder at position 0, then the 51 years from
					// currentYear to currentYear + 50. If currentYear is Y, positions 1 to 51 hold
					// Y to Y+50.
					yearList.clear();
					yearList.add("Year");
					for (int i = currentYear; i <= currentYear + 50; i++) {
						yearList.add("" + i);
					}
					debitExpiryMonth.setAdapter(monthAdapter);
					ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(
							this.context, android.R.layout.simple_spinner_item,
							yearList);
					yearAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					debitExpiryYear.setAdapter(yearAdapter);
					debitNameOnCard = (EditText) convertView .findViewById(R.id.ed_debit_nameoncard);
					debitCvv = (EditText) convertView .findViewById(R.id.ed_debit_cvv_no);
					// CVV input is capped at 4 characters, uses the numeric keypad and is shown as
					// password dots. Validation later needs at least 3 digits, and 4 for Amex.
					debitCvv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
					debitCvv.setInputType(InputType.TYPE_CLASS_NUMBER);
					debitCvv.setTransformationMethod(PasswordTransformationMethod.getInstance());
					debitCardType = (EditText) convertView.findViewById(R.id.ed_debitcard_type);
					debitCardThumbnail = (NetworkImageView) convertView.findViewById(R.id.Imv_debitcard_selected_thumbnail);

					// Tapping the card type field opens the debit picker. The picker sets the
					// brand that validation and the Luhn-style card check depend on.
					debitCardType.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showDebitCardPopup();
						}
					});
					debitSampleCvvImage=(ImageView)convertView.findViewById(R.id.imv_debit_samplecvv_card);
					debitSampleCvvImage.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Shows the sample CVV picture in an untitled dialog. requestFeature
							// has to come before setContentView, because a window rejects feature
							// requests once its content is set.
							Dialog cvvDialog=new  Dialog(context);

							cvvDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
							cvvDialog.setContentView(inflater.inflate(R.layout.layout_img_cvv, null));
							cvvDialog.show();
						}
					});

					debitPayButton = (Button) convertView .findViewById(R.id.btn_debit_make_payment);
					debitPayButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Debit pay writes method 2, type 2, the name and the joined card
							// number. Expiry and CVV are written only when the 'not available'
							// radio is unchecked, with cvvAvailable "0"; otherwise cvvAvailable is
							// "1" and no expiry or CVV is set. Brand and stored card id are
							// cleared before the surcharge request.
							if (validateDebitCard()) {
								if (NetworkUtils.isNetworkAvailable(context)) {
									PaymentParams.getInstance().setPaymentMethod(2);
									PaymentParams.getInstance().setNameOnCard(debitNameOnCard.getText().toString().trim());
									PaymentParams.getInstance().setCardNumber(getDebitCardNumber());
									PaymentParams.getInstance().setPaymentType(2);

									if(!debitCvvUnavailableRadio.isChecked()){
										PaymentParams.getInstance().setCvvAvailable("0");
										PaymentParams.getInstance().setExpiry(getDebitExpiry());
										PaymentParams.getInstance().setCvv(debitCvv.getText().toString().trim());
									}else{
										PaymentParams.getInstance().setCvvAvailable("1");
									}
									sendSessionRequest(PaymentParams.getInstance().getSessionId());
									PaymentParams.getInstance().setCardBrand("");
									PaymentParams.getInstance().setStoredCardId("");
									submitSurchargeRequest();

								}else{
									Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
					debitCardNoBox1 = (EditText) convertView .findViewById(R.id.ed_debit_cardno_box1);
					debitCardNoBox2 = (EditText) convertView .findViewById(R.id.ed_debit_cardno_box2);
					debitCardNoBox3 = (EditText) convertView .findViewById(R.id.ed_debit_cardno_box3);
					debitCardNoBox4 = (EditText) convertView .findViewById(R.id.ed_debit_cardno_box4);
					// Each of the first three number boxes moves focus to the next once it holds 4
					// characters. The fourth box has no watcher, so focus stays there after the
					// last group.
					debitCardNoBox1.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if (debitCardNoBox1.getText().toString().length() ==4) {
								debitCardNoBox2.requestFocus();
							}
						}

						@Override
						public void afterTextChanged(Editable s) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {

						}
					});

					debitCardNoBox2.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if (debitCardNoBox2.getText().toString().length() ==4) {
								debitCardNoBox3.requestFocus();
							}
						}
						@Override
						public void afterTextChanged(Editable s) {
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
					});

					debitCardNoBox3.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if (debitCardNoBox3.getText().toString().length() ==4) {
								debitCardNoBox4.requestFocus();
							}
						}

						@Override
						public void afterTextChanged(Editable s) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}
					});

					// ---------------------Credit Card Layout-------------//
				} else if ("Credit Card".equalsIgnoreCase(this.paymentGroups.get(
						groupPosition).trim())) {
					convertView = inflater.inflate(R.layout.layout_creditcard, null);

					// Same shared month list rebuild as the debit form, so the credit and debit
					// month spinners show identical lists.
					monthList.clear();
					for (int i = 0; i < monthNames.length; i++) {

						monthList.add(monthNames[i]);
					}
					
					creditTitleSpinner = (Spinner) convertView.findViewById(R.id.sp_credit_outsidedetails_name_title);
					List<String> titles=new ArrayList<String>();
					titles.add("Mr.");
					titles.add("Ms.");
					titles.add("Mrs.");
					ArrayAdapter<String> titleadapter=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, titles);
					titleadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					creditTitleSpinner.setAdapter(titleadapter);
					creditFirstName = (EditText) convertView .findViewById(R.id.ed_credit_outsidedetails_firstname);
					creditMiddleName = (EditText) convertView .findViewById(R.id.ed_credit_outsidedetails_middlename);
					creditLastName = (EditText) convertView .findViewById(R.id.ed_credit_outsidedetails_lastname);
					creditAddress = (EditText) convertView .findViewById(R.id.ed_credit_outsidedetails_address);
					creditCity = (EditText) convertView .findViewById(R.id.ed_credit_outsidedetails_city);
					creditPostalCode = (EditText) convertView .findViewById(R.id.ed_credit_outsidedetails_postalcode);
					// Pre-fills the card-issue address from PaymentParams (first name, address,
					// city, postal code). Middle and last names always start empty.
					creditFirstName.setText(PaymentParams.getInstance().getFirstName());
					creditMiddleName.setText("");
					creditLastName.setText("");
					creditAddress.setText(PaymentParams.getInstance().getAddress());
					creditCity.setText(PaymentParams.getInstance().getCity());
					creditPostalCode.setText(PaymentParams.getInstance().getPostalCode());
					creditCountry = (EditText)convertView.findViewById(R.id.ed_credit_outsidedetails_country);
					// Country is chosen from a picker, not typed. showCountryPopup writes only the
					// country name into this field.
					creditCountry.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showCountryPopup();
						}
					});
					creditCheckBox = (CheckBox) convertView.findViewById(R.id.btn_credit_checkbox);
					TextView moreInfoTv = (TextView) convertView.findViewById(R.id.more_info_credit);
					showMoreInfoLink(context,moreInfoTv );
					// Both card forms reset the save flag to "1" when built, so building one form
					// overrides a toggle made on the other.
					PaymentParams.getInstance().setSaveCard("1");
					creditCheckBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								PaymentParams.getInstance().setSaveCard(
										"1");
							} else {
								PaymentParams.getInstance().setSaveCard(
										"0");
							}
						}
					});
					creditCurrencyText=(TextView)convertView.findViewById(R.id.tv_credit_currency);
					creditCurrencyText.setText(Html.fromHtml("<b>"+PaymentParams.getInstance().getCurrency()+" "+PaymentParams.getInstance().getAmount()+"</b>"));
					creditInsideOutsideLayout =(RelativeLayout)convertView.findViewById(R.id.rl_credit_insideOutside);
					creditOutsideDetails = (RelativeLayout) convertView.findViewById(R.id.rl_credit_outside_details);
					creditInsideOutsideGroup = (RadioGroup) convertView.findViewById(R.id.rg_expiry_insideOutside);
					creditInsideRadio = (RadioButton) convertView .findViewById(R.id.rb_credit_insideOutside_inside);
					creditOutsideRadio = (RadioButton) convertView .findViewById(R.id.rb_credit_insideOutside_outside);
					
					// The inside/outside radios only toggle the outside-details block.
					// validateCreditCard requires those address fields only while
					// creditOutsideRadio is checked.
					creditInsideRadio.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							creditOutsideDetails.setVisibility(View.GONE);
						}
					});
					creditOutsideRadio.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							creditOutsideDetails.setVisibility(View.VISIBLE);
						}
					});
					creditExpiryMonth = (Spinner) convertView .findViewById(R.id.sp_credit_cardexpiry_mm);
					creditExpiryYear = (Spinner) convertView .findViewById(R.id.sp_credit_cardexpiry_yy);
					// yearList is cleared before being refilled here too, so the shared list never
					// holds more than the placeholder plus 51 years.
					yearList.clear();
					ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(
							this.context, android.R.layout.simple_spinner_item,
							monthList);
					monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					yearList.add("Year");
					for (int i = currentYear; i <= currentYear + 50; i++) {
						yearList.add("" + i);
					}
					creditExpiryMonth.setAdapter(monthAdapter);
					ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(
							this.context, android.R.layout.simple_spinner_item,
							yearList);
					yearAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					creditExpiryYear.setAdapter(yearAdapter);
					creditCardType = (EditText) convertView
							.findViewById(R.id.ed_creditcard_type);
					creditNameOnCard = (EditText) convertView
							.findViewById(R.id.ed_credit_nameoncard);
					creditCvv = (EditText) convertView
							.findViewById(R.id.ed_credit_cvv_no);

					creditCvv.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
					creditCvv.setInputType(InputType.TYPE_CLASS_NUMBER);
					creditCvv.setTransformationMethod(PasswordTransformationMethod.getInstance());
					creditCardThumbnail = (NetworkImageView) convertView.findViewById(R.id.Imv_creditcard_selected_thumbnail);

					creditCardType.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showCreditCardPopup();
						}
					});
					creditSampleCvvImage=(ImageView)convertView.findViewById(R.id.imv_credit_samplecvv_card);
					creditSampleCvvImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Dialog cvvDialog=new  Dialog(context);
							cvvDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
							cvvDialog.setContentView(inflater.inflate(R.layout.layout_img_cvv, null));
							cvvDialog.show();
						}
					});
					creditPayButton = (Button) convertView.findViewById(R.id.btn_credit_make_payment);
					// Credit pay writes method 2, type 1, the name, the joined number, the MMYY
					// expiry and the CVV, and clears brand and stored card id. The issue address
					// fields are only validated; they are not written to PaymentParams here.
					creditPayButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (validateCreditCard()) {
								if (NetworkUtils.isNetworkAvailable(context)) {
									PaymentParams.getInstance().setPaymentMethod(2);
									PaymentParams.getInstance().setNameOnCard(creditNameOnCard.getText().toString().trim());
									PaymentParams.getInstance().setCardNumber(getCreditCardNumber());
									PaymentParams.getInstance().setExpiry(getCreditExpiry());
									PaymentParams.getInstance().setPaymentType(1);
									PaymentParams.getInstance().setCvv(creditCvv.getText().toString().trim());
									PaymentParams.getInstance().setCardBrand("");
									PaymentParams.getInstance().setStoredCardId("");
									sendSessionRequest(PaymentParams.getInstance().getSessionId());
									submitSurchargeRequest();
								}else{
									Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});

					creditCardNoBox1 = (EditText) convertView.findViewById(R.id.ed_credit_cardno_box1);
					creditCardNoBox2 = (EditText) convertView.findViewById(R.id.ed_credit_cardno_box2);
					creditCardNoBox3 = (EditText) convertView.findViewById(R.id.ed_credit_cardno_box3);
					creditCardNoBox4 = (EditText) convertView.findViewById(R.id.ed_credit_cardno_box4);
					// Same auto-advance as the debit boxes: each of the first three boxes moves
					// focus to the next at 4 characters.
					creditCardNoBox1.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if (creditCardNoBox1.getText().toString().length() ==4) {
								creditCardNoBox2.requestFocus();
							}
						}
						@Override
						public void afterTextChanged(Editable s) {
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {
						}
					});

					creditCardNoBox2.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {
							if (creditCardNoBox2.getText().toString().length() ==4) {
								creditCardNoBox3.requestFocus();
							}
						}
						@Override
						public void afterTextChanged(Editable s) {
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {
						}
					});

					creditCardNoBox3.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {
							if (creditCardNoBox3.getText().toString().length() ==4) {
								creditCardNoBox4.requestFocus();
							}
						}
						@Override
						public void afterTextChanged(Editable s) {
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {
						}
					});

				} // ------------------Net Banking Layout--------//
				else if ("Net Banking".equalsIgnoreCase(this.paymentGroups.get(groupPosition).trim()))
				{
					// Net banking shows two ways to choose a bank: a grid of major banks and a
					// full list picker behind the bank field. Both paths set the same
					// PaymentParams values.
					convertView = inflater.inflate(R.layout.layout_netbanking, null);

					GridLayout llMajors = (GridLayout) convertView.findViewById(R.id.llMajors);

					// Major banks come from a bundled asset named "major", not from paymentConfig.
					// A missing "logo" ends the whole grid build at the outer catch, leaving only
					// the banks added before it.
					String jsonLocation = "major";
					LayoutInflater layoutInflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					try {
						JSONObject majorBanks = new JSONObject(AssetReader.readAsset(context, jsonLocation));

						for (int i = 0; i < majorBanks.length(); i++) {
							// netBankItemView, netBankRadio and currentBankJson are overwritten on
							// each pass. Each touch handler holds its own bank through the final
							// currentObject instead.
							netBankItemView = layoutInflater.inflate(R.layout.item_major, null);
							netBankRadio = (RadioButton) netBankItemView.findViewById(R.id.rb1_row1);
							NetworkImageView netBankImage = (NetworkImageView) netBankItemView.findViewById(R.id.Imv_netbanking_selected_thumbnail1);
							currentBankJson = majorBanks.getJSONObject(majorBanks.names().getString(i));
							netBankImage.setImageUrl(currentBankJson.getString("logo"), imageLoader);
							// The radio's tag is its loop index. The touch handler parses it back
							// into selectedNetBankIndex.
							netBankRadio.setTag(i);
							final JSONObject currentObject = majorBanks.getJSONObject(majorBanks.names().getString(i));

							netBankRadio.setOnTouchListener(new OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {

									// Acts only on ACTION_DOWN and returns false, so the radio
									// still gets the touch for its normal handling. The grid is
									// reached three parents up from the radio, which ties this
									// code to the nesting in item_major.
									if(event.getAction() == MotionEvent.ACTION_DOWN){
										// Only one bank radio in the grid may stay checked
										GridLayout gl = (GridLayout) v.getParent().getParent().getParent();
										if (gl != null) {
											int count = gl.getChildCount();
											// Every grid child is expected to contain an rb1_row1
											// radio, since findViewById's result is cast and used
											// directly.
											for (int i = 0; i < count; i++) {
												View gridChild = gl.getChildAt(i);
												RadioButton bankRadio = (RadioButton) gridChild.findViewById(R.id.rb1_row1);
												bankRadio.setChecked(false);
											}
										}
										selectedNetBankIndex = Integer.parseInt(v.getTag().toString());							
										((RadioButton) v).setChecked(true);
										
										// Clears any bank code the list picker wrote into the bank
										// field, because the grid choice replaces it.
										netBankingField.setText(null);
										selectedOption = new PaymentOption();

										try {
											selectedOption.setPaymentMethod(currentObject.getString(paymentMethodKey));
											selectedOption.setCardBrand(currentObject.getString(cardBrandKey));
											selectedOption.setCode(currentObject.getString(codeKey));
											selectedOption.setEmi(currentObject.getString(emiKey));
											selectedOption.setLogo(currentObject.getString(logoKey));
											netBankOptions.add(selectedOption);
											netBankNames.add(currentObject.getString(paymentMethodKey));
											// An enabled pay button is the only record that a bank
											// was chosen; isNetBankingSelected reads it back.
											// Method 0, the bank's brand and type 3 are written at
											// the same moment.
											netBankPayButton.setEnabled(true);
											netBankPayButton.setBackgroundColor(context.getResources().getColor(R.color.btn_blue));
											netBankPayButton.setTextColor(context.getResources().getColor(R.color.white));
											PaymentParams.getInstance().setPaymentMethod(0);
											PaymentParams.getInstance().setCardBrand(selectedOption.getCardBrand());
											PaymentParams.getInstance().setPaymentType(3);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									return false;
								}
							});

							llMajors.addView(netBankItemView);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// These are bound after the grid loop. The grid's touch handlers use them only
					// on a later touch, by which time they are set.
					netBankingField = (EditText) convertView.findViewById(R.id.ed_netbanking_bank);
					netBankPayButton = (Button) convertView.findViewById(R.id.btn_netbanking_submit);
					// The pay button starts disabled and grey. It turns enabled and blue only
					// after a bank is touched in the grid or picked in the list.
					netBankPayButton.setEnabled(false);
					netBankPayButton.setBackgroundColor(context.getResources().getColor(R.color.edittext_grey));
					netBankPayButton.setTextColor(context.getResources().getColor(R.color.white));
					netBankPlaceholder=(TextView)convertView.findViewById(R.id.tv_netbanking_selectbank_placeholder);
					netBankPlaceholder.setText(Html.fromHtml("Pay <b>"+PaymentParams.getInstance().getCurrency()+" "+PaymentParams.getInstance().getAmount()+"</b> with Net Banking."));
					netBankThumbnail=(NetworkImageView)convertView.findViewById(R.id.Imv_netbanking_selected_thumbnail);
					
					netBankingField.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showNetBankingPopup();
						}
					});
					netBankPayButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Net banking pay: method, brand and type were already written at
							// selection. Here only the stored card id and card number from another
							// method are cleared before the surcharge request.
							if (isNetBankingSelected()) {
								if (NetworkUtils.isNetworkAvailable(context)) {
									sendSessionRequest(PaymentParams.getInstance().getSessionId());
									PaymentParams.getInstance().setStoredCardId("");
									PaymentParams.getInstance().setCardNumber("");
									submitSurchargeRequest();
								}else{
									Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context, "Please Select Valid NetBanking Option", Toast.LENGTH_LONG).show();
							}

						}
					});


				}else {
					// An unmatched title shows a toast and returns convertView as it was passed
					// in, which may be null.
					Toast.makeText(context, "No Proper Operation Found", Toast.LENGTH_LONG).show();
				}

				return convertView;
	}

	/**
	 * Shows the cost breakdown from the last surcharge reply and stores totalAmt in PaymentParams.
	 * Confirm goes on to WebViewActivity only when the reply has no "error" key. Otherwise it just
	 * closes the dialog, logging the reply when the debug flag is "1".
	 */
	private void showOrderSummary( ) {
		View view=LayoutInflater.from(context).inflate(R.layout.adapter_customalert, null);
		AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light));
		builder.setView(view);
		builder.setCancelable(true);
		LinearLayout ll_dynamic_view=(LinearLayout) view.findViewById(R.id.ll_dynamic_view);
		Button btn_submit=(Button) view.findViewById(R.id.btn_submit);
		Button btn_close=(Button) view.findViewById(R.id.btn_close);
		
		TextView tv_order_amount=(TextView) view.findViewById(R.id.tv_order_amount);
		TextView tv_service_charge=(TextView) view.findViewById(R.id.tv_service_charge);
		TextView tv_service_tax=(TextView) view.findViewById(R.id.tv_service_tax);
		TextView tv_total_amount=(TextView) view.findViewById(R.id.tv_total_amount);

		// A missing key stops the filling at the first JSONException. The lines after it, and the
		// stored total, are then left unset.
		try {
			tv_order_amount.setText(Html.fromHtml("Order Amount&nbsp;"+surchargeResponse.getString("txnAmt")));
			tv_service_charge.setText(Html.fromHtml("Service Charges&nbsp;"+surchargeResponse.getString("txnCharges")));
			tv_service_tax.setText(Html.fromHtml("Service tax&nbsp;"+surchargeResponse.getString("serviceTax")));
			tv_total_amount.setText(Html.fromHtml("Total Amount&nbsp<b>"+surchargeResponse.getString("totalAmt")+"</b>"));
			// The total is stored as soon as the summary is shown. Closing without confirming
			// leaves it set in PaymentParams.
			PaymentParams.getInstance().setTotalAmount(surchargeResponse.getString("totalAmt"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final AlertDialog dialog=builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();

		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!(surchargeResponse.has("error")) && surchargeResponse!=null)
				{
					dialog.dismiss();
					sendSessionRequest(PaymentParams.getInstance().getSessionId());
					Intent webView = new Intent(context,WebViewActivity.class);
					context.startActivity(webView);
				}else{
					dialog.dismiss();
					if(PaymentParams.getInstance().getDebugFlag().equals("1"))
						Log.v("PAYMENT ERROR", surchargeResponse+"");
				}
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.paymentOptions.get(this.paymentGroups.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.paymentGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.paymentGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Header rows are recycled: a layout is inflated only when convertView is null, and the title
	 * and bold face are applied every time.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_group, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are whole forms with their own click handlers, so list-level selection of a child
	 * is turned off.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Hides the keyboard, then rebuilds netBankOptions and netBankNames from the "Net Banking"
	 * config and lists them. Clearing comes after the section lookup, so if the section is missing
	 * the lists keep their earlier contents, including any entries added by grid touches.
	 */
	private void showNetBankingPopup() {

		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(netBankingField.getWindowToken(), 0);

		LayoutInflater layoutInflater=LayoutInflater.from(context);
		try {
			JSONObject netBankObject=paymentConfig.getJSONObject("Net Banking");

			netBankOptions.clear();
			netBankNames.clear();
			for(int index=0;index<netBankObject.length();index++)
			{
				JSONObject bankObject=netBankObject.getJSONObject(netBankObject.names().getString(index));
				selectedOption=new PaymentOption();
				selectedOption.setPaymentMethod(bankObject.getString(paymentMethodKey));
				selectedOption.setCardBrand(bankObject.getString(cardBrandKey));
				selectedOption.setCode(bankObject.getString(codeKey));
				selectedOption.setEmi(bankObject.getString(emiKey));
				selectedOption.setLogo(bankObject.getString(logoKey));
				netBankOptions.add(selectedOption);
				netBankNames.add(bankObject.getString(paymentMethodKey));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		View listView=layoutInflater.inflate(R.layout.list_popup, null);
		AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
		builder.setView(listView);
		builder.setCancelable(true);
		ListView lv_list=(ListView) listView.findViewById(R.id.lv_list);
		// Initialize the adapter

		TextView tv_listheader_tv=(TextView) listView.findViewById(R.id.tv_listheader);
		tv_listheader_tv.setText("Net Banking");
		netBankingAdapter = new NetBankingListAdapter(context, netBankOptions);
		// Attach the adapter to a ListView
		lv_list.setAdapter(netBankingAdapter);
		final AlertDialog dialog=builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes netBankOptions, the list the adapter was built on. A pick shows
				// the logo, writes the bank code (not its name) into the field, enables the pay
				// button and sets method 0, the bank's brand and type 3.
				netBankThumbnail.setImageUrl(netBankOptions.get(position).getLogo(), imageLoader);
				dialog.dismiss();
				netBankingField.setText(netBankOptions.get(position).getCode());
				netBankPayButton.setEnabled(true);
				netBankPayButton.setBackgroundColor(context.getResources().getColor(R.color.btn_blue));
				netBankPayButton.setTextColor(context.getResources().getColor(R.color.white));
				PaymentParams.getInstance().setPaymentMethod(0);
				PaymentParams.getInstance().setCardBrand(netBankOptions.get(position).getCardBrand());
				PaymentParams.getInstance().setPaymentType(3);
			}
		});


	}

	
	/**
	 * Rebuilds storedCards from the "Stored Card" config, skipping the is_storedCard_enabled flag
	 * key. Every other key must map to an object with scard, logo, card_brand, scard_id,
	 * scard_name and cvv_field_name. The first failure ends the load, keeping the cards read so
	 * far.
	 */
	private void loadStoredCards() {
		try {
			JSONObject storedCardObject=paymentConfig.getJSONObject("Stored Card");

			storedCards.clear();
			storedCardNames.clear();
			for(int index=0;index<storedCardObject.length();index++)
			{
				if (!storedCardObject.names().getString(index).equalsIgnoreCase("is_storedCard_enabled")) {
					JSONObject bankObject=storedCardObject.getJSONObject(storedCardObject.names().getString(index));
					storedCardItem=new StoredCardItem();
					storedCardItem.setCardNumber(bankObject.getString(storedCardKey));
					storedCardItem.setLogo(bankObject.getString(logoKey));
					storedCardItem.setBrand(bankObject.getString(cardBrandKey));
					storedCardItem.setId(bankObject.getString(storedCardIdKey));
					storedCardItem.setName(bankObject.getString(storedCardNameKey));
					storedCardItem.setCvvFieldName(bankObject.getString(cvvFieldNameKey));
					storedCards.add(storedCardItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	

	}
	/**
	 * Rebuilds the cash card list from the "Cash Card" config on each open. Each entry stores
	 * paymentMethod as title, code as id, card_brand as description, logo as image, emi as
	 * subtitle and paymentMode as name.
	 */
	private void showCashCardPopup() {

		LayoutInflater layoutInflater=LayoutInflater.from(context);
		try {
			JSONObject cashCardObject=paymentConfig.getJSONObject("Cash Card");

			cashCards.clear();
			cashCardNames.clear();
			for(int index=0;index<cashCardObject.length();index++)
			{
				JSONObject bankObject=cashCardObject.getJSONObject(cashCardObject.names().getString(index));
				cashCardItem=new ItemData();
				cashCardItem.setTitle(bankObject.getString(paymentMethodKey));
				cashCardItem.setId(bankObject.getString(codeKey));
				cashCardItem.setDescription(bankObject.getString(cardBrandKey));
				cashCardItem.setImageUrl(bankObject.getString(logoKey));
				cashCardItem.setSubtitle(bankObject.getString(emiKey));
				cashCardItem.setName(bankObject.getString(paymentModeKey));
				cashCards.add(cashCardItem);
				cashCardNames.add(bankObject.getString(paymentMethodKey));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		View listView=layoutInflater.inflate(R.layout.list_popup, null);
		AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
		builder.setView(listView);
		builder.setCancelable(true);
		TextView tv_listheader_tv=(TextView) listView.findViewById(R.id.tv_listheader);
		tv_listheader_tv.setText("Cash Card");
		ListView lv_list=(ListView) listView.findViewById(R.id.lv_list);
		//Initialize the adapter
		cashCardAdapter = new DataListAdapter(context, cashCards);
		// Attach the adapter to a ListView
		lv_list.setAdapter(cashCardAdapter);
		final AlertDialog dialog=builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A pick shows the logo, writes the title into the field that isCashCardFilled
				// checks, and sets method 0, the item's card brand and type 4.
				cashCardThumbnail.setImageUrl(cashCards.get(position).getImageUrl(), imageLoader);
				dialog.dismiss();
				cashCardField.setText(cashCards.get(position).getTitle());
				PaymentParams.getInstance().setPaymentMethod(0);
				PaymentParams.getInstance().setCardBrand(cashCards.get(position).getCardBrand());
				PaymentParams.getInstance().setPaymentType(4);
			}
		});


	}

	/**
	 * Builds the credit card list from the "Credit Card" config in the same way as the other
	 * pickers. The optional show_issue_option value is kept as the item's link.
	 */
	private void showCreditCardPopup() {


		LayoutInflater layoutInflater=LayoutInflater.from(context);
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(creditCardType.getWindowToken(), 0);
		try {
			JSONObject creditCardObject=paymentConfig.getJSONObject("Credit Card");
			creditCards.clear();
			creditCardNames.clear();
			for(int index=0;index<creditCardObject.length();index++)
			{
				JSONObject bankObject=creditCardObject.getJSONObject(creditCardObject.names().getString(index));
				creditCardItem=new ThumbnailItem();
				creditCardItem.setTitle(bankObject.getString(paymentMethodKey));
				creditCardItem.setImageUrl(bankObject.getString(logoKey));
				creditCardItem.setName(bankObject.getString(cardBrandKey));
				creditCardItem.setDescription(bankObject.getString(codeKey));
				creditCardItem.setSubtitle(bankObject.getString(emiKey));
				creditCardItem.setId(bankObject.getString(paymentModeKey));
				if(bankObject.has("show_issue_option"))
				{
					creditCardItem.setLink(bankObject.getString("show_issue_option"));
				}
				creditCards.add(creditCardItem);
				creditCardNames.add(bankObject.getString(paymentMethodKey));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		View listView=layoutInflater.inflate(R.layout.list_popup, null);
		AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
		builder.setView(listView);
		builder.setCancelable(true);
		TextView tv_listheader_tv=(TextView) listView.findViewById(R.id.tv_listheader);
		tv_listheader_tv.setText("Credit Card");
		ListView lv_list=(ListView) listView.findViewById(R.id.lv_list);
		// Initialize the adapter
		creditCardAdapter = new ThumbnailListAdapter(context, creditCards);
		// Attach the adapter to a ListView
		lv_list.setAdapter(creditCardAdapter);
		final AlertDialog dialog=builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Brand and the box-2 length filter are applied on every pick. The form is cleared
				// and the inside/outside block reset only when the shown title changes, so picking
				// the same card again keeps the typed data.
				String prevCardType=creditCardType.getText().toString();
				creditCardThumbnail.setImageUrl(creditCards.get(position).getImageUrl(), imageLoader);
				creditCardBrand=creditCards.get(position).getName();
				creditCardNoBox2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
				dialog.dismiss();
				creditCardType.setText(creditCards.get(position).getTitle());
				if(!creditCardType.getText().toString().equalsIgnoreCase(prevCardType))
				{
					clearFormFields((byte) 0);
					// A link of "yes" (any case) shows the inside/outside choice, and anything
					// else hides it. Both branches check the inside radio and hide the outside
					// details.
					if(creditCards.get(position).getLink()!=null && creditCards.get(position).getLink().equalsIgnoreCase("yes"))
					{
						creditInsideRadio.setChecked(true);
						creditOutsideRadio.setChecked(false);
						creditInsideOutsideLayout.setVisibility(View.VISIBLE);
						creditOutsideDetails.setVisibility(View.GONE);
					}else{
						creditInsideRadio.setChecked(true);
						creditOutsideRadio.setChecked(false);
						creditInsideOutsideLayout.setVisibility(View.GONE);
						creditOutsideDetails.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Builds the debit card list from the "Debit Card" config. The optional show_available_option
	 * value is kept as the item's link.
	 */
	private void showDebitCardPopup() {
		LayoutInflater layoutInflater=LayoutInflater.from(context);
		try {
			JSONObject debitCardObject=paymentConfig.getJSONObject("Debit Card");
			debitCards.clear();
			debitCardNames.clear();
			for(int index=0;index<debitCardObject.length();index++)
			{
				JSONObject bankObject=debitCardObject.getJSONObject(debitCardObject.names().getString(index));
				debitCardItem=new BannerItem();
				debitCardItem.setTitle(bankObject.getString(paymentMethodKey));
				debitCardItem.setImageUrl(bankObject.getString(logoKey));
				debitCardItem.setName(bankObject.getString(cardBrandKey));
				debitCardItem.setDescription(bankObject.getString(codeKey));
				debitCardItem.setSubtitle(bankObject.getString(emiKey));
				debitCardItem.setId(bankObject.getString(paymentModeKey));
				if(bankObject.has("show_available_option"))
				{
					debitCardItem.setLink(bankObject.getString("show_available_option"));
				}
				debitCards.add(debitCardItem);
				debitCardNames.add(bankObject.getString(paymentMethodKey));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		View listView=layoutInflater.inflate(R.layout.list_popup, null);
		AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
		builder.setView(listView);
		builder.setCancelable(true);
		TextView tv_listheader_tv=(TextView) listView.findViewById(R.id.tv_listheader);
		tv_listheader_tv.setText("Debit Card");
		ListView lv_list=(ListView) listView.findViewById(R.id.lv_list);
		//Initialize the adapter
		debitCardAdapter = new BannerListAdapter(context, debitCards);
		// Attach the adapter to a ListView
		lv_list.setAdapter(debitCardAdapter);
		final AlertDialog dialog=builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// As in the credit picker, the form is cleared only when the shown title changes.
				// A link of "yes" shows the CVV availability radios, and anything else hides them.
				// Both branches check 'available' and show the details, so a card without the
				// option always goes through the expiry and CVV checks.
				String prevCardType=debitCardType.getText().toString();
				debitCardThumbnail.setImageUrl(debitCards.get(position).getImageUrl(), imageLoader);
				debitCardBrand=debitCards.get(position).getName();
				debitCardNoBox2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
				dialog.dismiss();
				debitCardType.setText(debitCards.get(position).getTitle());

				if(!debitCardType.getText().toString().equalsIgnoreCase(prevCardType))
				{
					clearFormFields((byte) 1);
					if(debitCards.get(position).getLink()!=null && debitCards.get(position).getLink().equalsIgnoreCase("yes"))
					{
						debitCvvAvailableRadio.setChecked(true);
						debitCvvUnavailableRadio.setChecked(false);
						debitExpiryCvvLayout.setVisibility(View.VISIBLE);
						debitExpiryCvvDetails.setVisibility(View.VISIBLE);
					}else{
						debitCvvAvailableRadio.setChecked(true);
						debitCvvUnavailableRadio.setChecked(false);
						debitExpiryCvvLayout.setVisibility(View.GONE);
						debitExpiryCvvDetails.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Builds the country list from CountryCodes, with the entry key as code and the value as name,
	 * in the map's iteration order. A pick writes only the name into creditCountry.
	 */
	private void showCountryPopup() {
		LayoutInflater layoutInflater=LayoutInflater.from(context);
		
		countries.clear();
		countryNames.clear();
		for (Entry<String, String> entry : CountryCodes.getCountryCodes().entrySet()) {

			countryItem=new CountryItem();
			countryItem.setCode(entry.getKey());
			countryItem.setName(entry.getValue());
			countries.add(countryItem);
			countryNames.add(countryItem.getName());
		}
		View listView=layoutInflater.inflate(R.layout.list_popup, null);
		AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo));
		builder.setView(listView);
		builder.setCancelable(true);
		TextView tv_listheader_tv=(TextView) listView.findViewById(R.id.tv_listheader);
		tv_listheader_tv.setText("Country");
		ListView lv_list=(ListView) listView.findViewById(R.id.lv_list);
		// Initialize the adapter
		countryAdapter = new ListItemAdapter(context, countries);
		// Attach the adapter to a ListView
		lv_list.setAdapter(countryAdapter);
		final AlertDialog dialog=builder.create();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				creditCountry.setText(countries.get(position).getName());
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Turns the TextView into one "More info" link spanning its whole text. The ClickableSpan
	 * fires only because LinkMovementMethod is set on the view. A click opens a fixed page through
	 * showWebDialog.
	 */
	public void showMoreInfoLink(final Context context,final TextView tv) {

		String str = "More info";
		SpannableString ss = new SpannableString(str);
		int length = ss.length();

		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

		ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(android.R.color.holo_blue_light));
		ss.setSpan(colorSpan, 0,length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(boldSpan, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		ClickableSpan cs = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				showWebDialog("https://secure.payments.example/pg/ma/payment/page/action/storeCardInfo");
			}
		};
		ss.setSpan(cs, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new StyleSpan(Typeface.NORMAL), 0, length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(ss);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Loads the page in a WebView inside an AlertDialog. shouldOverrideUrlLoading loads each
	 * followed URL in the same view and returns true, so navigation stays inside the dialog.
	 */
	public void showWebDialog(String str) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle("More info");
		WebView wv = new WebView(context);
		wv.loadUrl(str);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		alert.setView(wv);
		alert.setNegativeButton("Close",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	/**
	 * A cash card counts as chosen once its field holds non-blank text, which normally comes only
	 * from the picker.
	 */
	private boolean isCashCardFilled() {
		if (cashCardField.getText().toString().trim().length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Selection is tracked through the pay button's enabled state, which the grid touch and the
	 * list picker set.
	 */
	private boolean isNetBankingSelected() {
		if (!netBankPayButton.isEnabled()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Runs its checks in a fixed order and stops at the first failure, showing one toast and
	 * returning false. The order is: card type chosen, name of at least 2 characters, all four
	 * number boxes non-empty, a brand set by the picker, then CardValidator on the joined number
	 * and the brand code.
	 */
	private boolean validateDebitCard() {

		boolean isValidDebitCard = false;
		// Calendar.MONTH counts from zero, so adding 1 makes thisMonth comparable with a spinner
		// position.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		int thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;


		if (debitCardType.getText().toString().trim().length() == 0) {
			Toast.makeText(context, "Please select your Debitcard",Toast.LENGTH_SHORT).show();
		} else if (debitNameOnCard.getText().toString().trim().length() < 2) {
			Toast.makeText(context, "Please enter valid name on card",
					Toast.LENGTH_SHORT).show();
		} else if (debitCardNoBox1.getText().toString().trim().length() <= 0
				|| debitCardNoBox2.getText().toString().trim().length() <= 0
				|| debitCardNoBox3.getText().toString().trim().length() <= 0
				|| debitCardNoBox4.getText().toString().trim().length() <= 0) {
			Toast.makeText(context, "Please enter valid card number",
					Toast.LENGTH_SHORT).show();
		} else if (debitCardBrand == null || debitCardBrand.trim().length() <= 0) {
			Toast.makeText(context, "Please enter valid card number",
					Toast.LENGTH_SHORT).show();
		} else if (CardValidator.isValidCard(getDebitCardNumber(), getCardBrandCode(debitCardBrand)) == false) {
			Toast.makeText(context,	"Please enter valid "+debitCardBrand+" number", Toast.LENGTH_SHORT).show();
		} else {
			if(debitCvvUnavailableRadio.isChecked()){
				// Expiry and CVV are not asked for when the card has none
				isValidDebitCard = true;
			}else{
				// Expiry is rejected only when the chosen year is the current one and the month
				// position is below the current month. In month 6, choosing 05 with this year
				// fails while 06 passes, and any later year passes.
				if (debitExpiryMonth.getSelectedItemPosition() == 0) {
					Toast.makeText(context, "Please select expiry month",
							Toast.LENGTH_SHORT).show();
				} else if (debitExpiryYear.getSelectedItemPosition() == 0) {
					Toast.makeText(context, "Please select expiry year",
							Toast.LENGTH_SHORT).show();

				} else if (debitCvv.getText().toString().trim().length() <3) {
					// CVV needs at least 3 digits. A brand equal to "Amex" in any case needs 4.
					Toast.makeText(context, "Please enter valid cvv number",
							Toast.LENGTH_SHORT).show();

				} else if(("Amex").equalsIgnoreCase(debitCardBrand) && debitCvv.getText().toString().trim().length() <4){
					Toast.makeText(context, "Please enter valid cvv number",
							Toast.LENGTH_SHORT).show();
				}
				else if (thisMonth > debitExpiryMonth
						.getSelectedItemPosition() && thisYear == Integer
						.parseInt(debitExpiryYear.getSelectedItem().toString())){
					Toast.makeText(context, "Please select valid expiry month and year",
							Toast.LENGTH_SHORT).show();
				}else {
					isValidDebitCard = true;
				}


			}



		}
		return isValidDebitCard;
	}

	/**
	 * Follows the debit check order up to the card number. After that, expiry is always checked
	 * and comes before the CVV, and the issue address fields are required only while the outside
	 * radio is checked.
	 */
	private boolean validateCreditCard() {

		boolean isValidCreditCard = false;
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		int thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;

		if (creditCardType.getText().toString().trim().length() == 0) {
			Toast.makeText(context, "Please select your Credit card",
					Toast.LENGTH_SHORT).show();
		} else if (creditNameOnCard.getText().toString().trim().length() < 2) {
			Toast.makeText(context, "Please enter valid name on card",
					Toast.LENGTH_SHORT).show();
		} else if (creditCardNoBox1.getText().toString().trim().length() <= 0
				|| creditCardNoBox2.getText().toString().trim().length() <= 0
				|| creditCardNoBox3.getText().toString().trim().length() <= 0
				|| creditCardNoBox4.getText().toString().trim().length() <= 0) {
			Toast.makeText(context, "Please enter valid card number",
					Toast.LENGTH_SHORT).show();
		} else if (creditCardBrand == null || creditCardBrand.trim().length() <= 0) {
			Toast.makeText(context, "Please enter valid card number",
					Toast.LENGTH_SHORT).show();
		}else if (CardValidator.isValidCard(getCreditCardNumber(), getCardBrandCode(creditCardBrand))== false) {
			Toast.makeText(context,"Please enter valid "+creditCardBrand+" number", Toast.LENGTH_SHORT).show();
		} else {
			// Same placeholder and past-month rule as the debit expiry check, applied to the
			// credit spinners.
			if (creditExpiryMonth.getSelectedItemPosition() == 0) {
				Toast.makeText(context, "Please select expiry month",
						Toast.LENGTH_SHORT).show();
			} else if (creditExpiryYear.getSelectedItemPosition() == 0) {
				Toast.makeText(context, "Please select expiry year",
						Toast.LENGTH_SHORT).show();
			} else if ((thisMonth > creditExpiryMonth
					.getSelectedItemPosition() && thisYear == Integer
					.parseInt(creditExpiryYear.getSelectedItem().toString()))
					) {
				Toast.makeText(context,
						"Please select valid expiry month and year",
						Toast.LENGTH_SHORT).show();
			} else if (creditCvv.getText().toString().trim().length() <3) {
				Toast.makeText(context, "Please enter valid cvv number",
						Toast.LENGTH_SHORT).show();
			} else if(("Amex").equalsIgnoreCase(creditCardBrand) && creditCvv.getText().toString().trim().length() <4){
				Toast.makeText(context, "Please enter valid cvv number",Toast.LENGTH_SHORT).show();	
			}

			else if (creditOutsideRadio.isChecked() && creditFirstName.getText().toString().length() <=0) {
				Toast.makeText(context, "Please enter valid firstname",
						Toast.LENGTH_SHORT).show();
			}else if (creditOutsideRadio.isChecked() && creditAddress.getText().toString().length() <=0) {
				Toast.makeText(context, "Please enter valid card issue address",
						Toast.LENGTH_SHORT).show();
			} else if (creditOutsideRadio.isChecked() && creditCity.getText().toString().length() <=0) {
				Toast.makeText(context, "Please enter valid card issued city",
						Toast.LENGTH_SHORT).show();
			} else if (creditOutsideRadio.isChecked() && creditPostalCode.getText().toString().length() <=0) {
				Toast.makeText(context, "Please enter valid card issued postal code",
						Toast.LENGTH_SHORT).show();
			} else if (creditOutsideRadio.isChecked() && creditCountry.getText().toString().length() <= 0) {
				Toast.makeText(context, "Please enter valid card issued country",
						Toast.LENGTH_SHORT).show();
			}
			else {
				isValidCreditCard = true;
			}

		}
		return isValidCreditCard;
	}


	/**
	 * Joins the four trimmed boxes with no separator: "1234", "5678", "9012", "3456" give
	 * "1234567890123456". The length of each box is not checked here.
	 */
	private String getCreditCardNumber() {
		StringBuilder cardNumberBuilder = new StringBuilder();
		cardNumberBuilder.append(creditCardNoBox1.getText().toString().trim())
		.append(creditCardNoBox2.getText().toString().trim())
		.append(creditCardNoBox3.getText().toString().trim())
		.append(creditCardNoBox4.getText().toString().trim());
		return cardNumberBuilder.toString();
	}

	/**
	 * Builds MMYY. The month is the spinner's item id, which ArrayAdapter returns as the position,
	 * padded to two digits; then come the last two characters of the year text. Position 3 with a
	 * year ending in 31 gives "0331". A year text of two characters or fewer is used whole.
	 */
	private String getCreditExpiry() {
		StringBuilder cardExpiryBuilder = new StringBuilder();
		String expiryYear=creditExpiryYear.getSelectedItem().toString();

		cardExpiryBuilder.append(
				String.format("%02d",creditExpiryMonth.getSelectedItemId())).
				append(expiryYear.length()>2? expiryYear.substring(expiryYear.length() - 2) : expiryYear);
		return cardExpiryBuilder.toString();
	}

	private String getDebitCardNumber() {
		StringBuilder cardNumberBuilder = new StringBuilder();
		cardNumberBuilder.append(debitCardNoBox1.getText().toString().trim())
		.append(debitCardNoBox2.getText().toString().trim())
		.append(debitCardNoBox3.getText().toString().trim())
		.append(debitCardNoBox4.getText().toString().trim());
		return cardNumberBuilder.toString();
	}

	/**
	 * Same MMYY build as getCreditExpiry, from the debit spinners. It is called only when the
	 * expiry block was shown and validated.
	 */
	private String getDebitExpiry() {
		StringBuilder cardExpiryBuilder = new StringBuilder();
		String expiryYear=debitExpiryYear.getSelectedItem().toString();

		cardExpiryBuilder.append(
				String.format("%02d",debitExpiryMonth.getSelectedItemId())).
				append(expiryYear.length()>2? expiryYear.substring(expiryYear.length() - 2) : expiryYear);
		return cardExpiryBuilder.toString();
	}

	/**
	 * Maps brand names, trimmed and in any case, to the codes CardValidator takes: VISA 0,
	 * MasterCard 1, AmEx 2, Diners Club 3, JCB 7, Maestro 8, Rupay Kotak 9. A null brand, or a
	 * name no branch matches, returns 0, the same as VISA.
	 */
	private byte getCardBrandCode(final String cardBrand) {
		byte brand = 0;
		if (cardBrand != null) {
			final String trimmedCardBrand = cardBrand.trim();
			if ("VISA".equalsIgnoreCase(trimmedCardBrand)) {
				brand = 0;
			} else if ("MasterCard".equalsIgnoreCase(trimmedCardBrand)) {
				brand = 1;
			} else if ("AmEx".equalsIgnoreCase(trimmedCardBrand)) {
				brand = 2;
			} else if ("Diners Club".equalsIgnoreCase(trimmedCardBrand)) {
				brand = 3;
			} else if ("".equalsIgnoreCase(trimmedCardBrand)) {
				brand = 4;
			} else if ("".equalsIgnoreCase(trimmedCardBrand)) {
				brand = 5;
			} else if ("".equalsIgnoreCase(trimmedCardBrand)) {
				brand = 6;
			} else if ("JCB".equalsIgnoreCase(trimmedCardBrand)) {
				brand = 7;
			} else if ("Maestro".equalsIgnoreCase(trimmedCardBrand)) {
				brand = 8;
			} else if ("Rupay Kotak".equalsIgnoreCase(trimmedCardBrand)) {
				brand = 9;
			}
		}
		return brand;
	}

	/**
	 * Fills surchargeParams from PaymentParams, signs them and POSTs them form-encoded. A
	 * non-cancelable progress dialog covers the screen until Volley calls one of the listeners,
	 * and each listener dismisses it.
	 */
	private void submitSurchargeRequest() {
		ResourceBundle rb = ResourceBundle.getBundle("com.obdafen.android.sdk.configuration");
		String surchargePath = SdkConfig.defaultPaymentPath + "?account_id=";
		surchargeParams.put("action", "surcharge");
		surchargeParams.put("account_id", PaymentParams.getInstance().getAccountId()+"");
		surchargeParams.put("scard",PaymentParams.getInstance().getStoredCard());
		surchargeParams.put("amount",PaymentParams.getInstance().getAmount());
		surchargeParams.put("currency",PaymentParams.getInstance().getCurrency()+"");
		surchargeParams.put("payment_option",PaymentParams.getInstance().getPaymentOption());
		surchargeParams.put("card_number",PaymentParams.getInstance().getCardNumber());
		surchargeParams.put("email",PaymentParams.getInstance().getEmail());
		surchargeParams.put("channel",PaymentParams.getInstance().getChannel()+"");
		
		 // The URL is the SUR_CHARGE_URL base from the configuration bundle, then
		 // SdkConfig.defaultPaymentPath, then "?account_id=" and the account id.
		 String url=rb.getString("SUR_CHARGE_URL") + surchargePath + PaymentParams.getInstance().getAccountId();
		// The params go in the body, encoded: the card number stays out of the URL and its logs
		final Uri.Builder form = new Uri.Builder();
		for (Map.Entry<String, String> param : surchargeParams.entrySet())
			form.appendQueryParameter(param.getKey(), param.getValue());
		// The hash is computed over surchargeParams before secureHash itself is added, and it goes
		// last in the form.
		form.appendQueryParameter("secureHash", computeSecureHash());
		final ProgressDialog progressDialog=new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();

		// A null JSON body is passed because getBody below supplies the encoded form instead.
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(Method.POST,
				url, null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						if(PaymentParams.getInstance().getDebugFlag().equals("1"))
							Log.v("SUR-CHARGE",response.toString());

						progressDialog.dismiss();
						System.out.println("LOG"+response.toString());

						// A reply that fails to parse is dropped silently. The progress dialog has
						// already been dismissed by then, so the screen simply returns to the
						// form.
						try {
							surchargeResponse = new JSONObject(response.toString());
							if(PaymentParams.getInstance().getDebugFlag().equals("1"))
								Log.v("SURCHARGE RESPONSE",response.toString());
							
							surchargeResult=JsonUtils.toMap(surchargeResponse);
							// A reply with at most one key is either a lone error, shown as a
							// toast, or leads straight to a session ping and WebViewActivity. A
							// larger reply goes through showOrderSummary first.
							if(surchargeResponse.length()<=1){
								if(surchargeResponse.has("error"))
								{
									Toast.makeText(context, surchargeResponse.getString("error"), Toast.LENGTH_SHORT).show();
								}else{
									sendSessionRequest(PaymentParams.getInstance().getSessionId());
									Intent webView = new Intent(context,WebViewActivity.class);
									context.startActivity(webView);
								}
							}else{
								showOrderSummary();
							}

						} catch (JSONException e) {
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(PaymentParams.getInstance().getDebugFlag().equals("1"))
							Log.e("PAYMENT METHOD ERROR", error.toString());
						// Network or HTTP failures show a generic retry toast. Nothing in
						// PaymentParams is rolled back, so the same values are sent again on the
						// next pay tap.
						Toast.makeText(context, "Invalid Response, Please Try Again", Toast.LENGTH_LONG).show();
						progressDialog.dismiss();
					}
				}){
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() {
				// The body is the encoded query without a leading "?", such as
				// action=surcharge&amount=100&…&secureHash=…. The fields before secureHash follow
				// HashMap iteration order.
				return form.build().getEncodedQuery().getBytes();
			}
		};
		// Adding request to request queue
		RequestManager.initialize(context).addToRequestQueue(jsObjRequest, "json_obj_req");
	}

	/**
	 * Signs surchargeParams for the surcharge request. Keys are sorted, blank values are left out,
	 * and the text with the secure key appended is hashed.
	 */
	public String computeSecureHash() {

		String allParamsValues = "";
		String secureKey = PaymentParams.getInstance().getSecureKey();
		// Sorting makes the signature independent of HashMap order. With amount=100,
		// action=surcharge and a blank scard, the keys run action, amount, scard. scard is left
		// out, and the signed text is "ACTION=surchargeAMOUNT=100" followed by the secure key.
		List<String> keys = new ArrayList<String>(surchargeParams.keySet());
		Collections.sort(keys);

		// Non-empty params in key order as KEY=value, followed by the secure key
		for (int sortedKeysIterator = 0; sortedKeysIterator < surchargeParams
				.size(); sortedKeysIterator++) {
			if (surchargeParams.get(keys.get(sortedKeysIterator)).trim()
					.length() > 0) {
				allParamsValues += keys.get(sortedKeysIterator)
						.toUpperCase(Locale.ENGLISH) + "="+ surchargeParams.get(keys.get(sortedKeysIterator));
			}
		}
		try {
			// The result of HashUtils.sha1 is upper-cased with an English locale. On either
			// checked exception the stack trace is printed and null is returned to
			// submitSurchargeRequest.
			return HashUtils.sha1(allParamsValues + secureKey)
					.toUpperCase(Locale.ENGLISH);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * A type of 0 clears the credit form, 1 the debit form, and any other value clears nothing.
	 * Only the name, the four number boxes, CVV and the expiry spinners (back to their
	 * placeholders) are reset; the type text, brand, thumbnail and address fields are kept.
	 */
	private void clearFormFields(final byte cardType) {

		if (cardType == 0){
			creditNameOnCard.setText("");
			creditCardNoBox1.setText("");
			creditCardNoBox2.setText("");
			creditCardNoBox3.setText("");
			creditCardNoBox4.setText("");
			creditExpiryMonth.setSelection(0);
			creditExpiryYear.setSelection(0);
			creditCvv.setText("");
		} else if (cardType == 1) {
			debitNameOnCard.setText("");
			debitCardNoBox1.setText("");
			debitCardNoBox2.setText("");
			debitCardNoBox3.setText("");
			debitCardNoBox4.setText("");
			debitExpiryMonth.setSelection(0);
			debitExpiryYear.setSelection(0);
			debitCvv.setText("");
		}
	}

}
