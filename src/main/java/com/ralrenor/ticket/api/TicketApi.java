/*
 * Wraps the ticket-booking backend in static calls, each building a fresh private BaseApi subclass
 * and returning what its execute() produces. Each subclass supplies three pieces: getServiceName
 * names the remote service, executeMethod adds request fields through putParameter, and
 * getObjectFromJson turns the response text into a typed result. Most public methods make a single
 * call, but matchPolicy chains a policy lookup with an insurance lookup. getTicketCities also
 * keeps the city JSON in local storage through DataUtils and regroups the parsed cities into extra
 * "hot" and "history" groups in front of the province list.
 */
package com.ralrenor.ticket.api;

import android.content.Context;
import android.util.Log;

import com.ralrenor.core.CoreConfig;
import com.ralrenor.core.DataUtils;
import com.ralrenor.core.api.BaseApi;
import com.ralrenor.core.api.BaseResult;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.ticket.model.BankResult;
import com.ralrenor.ticket.model.CreateTicketOrderResult;
import com.ralrenor.ticket.model.CreateUmPayUrlResult;
import com.ralrenor.ticket.model.FlightQueryResult;
import com.ralrenor.ticket.model.InsuranceResult;
import com.ralrenor.ticket.model.MCity;
import com.ralrenor.ticket.model.MCityInfo;
import com.ralrenor.ticket.model.MCityResult;
import com.ralrenor.ticket.model.MatchPolicyResult;
import com.ralrenor.ticket.model.OrderPayResult;
import com.ralrenor.ticket.model.PayTypeResult;
import com.ralrenor.ticket.model.SeatChooiceResult;
import com.ralrenor.ticket.model.TicketOrderDetailResult;
import com.ralrenor.ticket.model.TicketOrderListResult;
import com.ralrenor.ticket.model.TouristListResult;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Holds no fields, so calls share no state here; every request object is built per call and
 * discarded afterwards.
 */
public final class TicketApi {

    /**
     * The account comes from CoreConfig.getUser() at call time and is sent as the "phone" field; a
     * null user fails with NullPointerException before any request is made.
     */
    public static TicketOrderListResult getTicketOrders(int pageIndex) throws NetworkErrorException {
        return new GetTicketOrderListApi(CoreConfig.getUser().UserAccount, pageIndex).execute();
    }

    public static TicketOrderDetailResult getTicketOrderDetail(String orderID) throws NetworkErrorException {
        return new GetTicketOrderDetailApi(orderID).execute();
    }

    /**
     * Returns a list whose front may hold up to two synthetic groups. For example, with 30
     * provinces, some hot cities and some matched history codes, the list has 32 entries: history
     * at index 0, hot at index 1, provinces at 2 through 31. Either synthetic group is left out
     * when it would be empty.
     */
    public static MCityResult getTicketCities(Context mContext) throws NetworkErrorException {

        //获取省市缓存
        MCityResult obj = null;
        HashSet<String> historyCity = new HashSet<String>();
        // An empty string, the default passed in, means nothing is cached yet and forces a network
        // fetch.
        String json = DataUtils.get(mContext, "ticket_cities", "").toString();
        if (json.isEmpty()) {
            GetTicketCities api = new GetTicketCities();
            obj = api.execute();
            // api.json is only set inside execute() by GetTicketCities.getObjectFromJson, so it
            // must be read after execute returns; it becomes the text written to the cache below.
            json = api.json;
        } else {
            // A cached copy that no longer parses as successful is replaced by a fresh fetch, and
            // json is overwritten so the fresh text replaces the stale cache.
            obj = new MCityResult(json);
            if (!obj.getSuccessed()) {
                GetTicketCities api = new GetTicketCities();
                obj = api.execute();
                json = api.json;
            }
        }

        // On failure the result is returned untouched: nothing is cached and no synthetic groups
        // are added. On success the cache is rewritten even when json came from the cache itself.
        if (obj.getSuccessed()) {

            // 省市缓存
            DataUtils.put(mContext, "ticket_cities", json);

            // 热门城市
            MCity mHotCities = new MCity();
            mHotCities.Code = "热门城市";

            // 历史查询城市
            MCity mHistoryCities = new MCity();
            mHistoryCities.Code = "历史选择";

            // Captured before any group is inserted, so the later loop can find the provinces at
            // the tail of the list once one or two groups are added in front.
            int mProvinceSize = obj.Cities.size();
            Log.d("length:::", mProvinceSize + "");
            for (int i = 0; i < mProvinceSize; i++) {
                ArrayList<MCityInfo> cities = obj.Cities.get(i).CityInfoList;
                int citiesSize = cities.size();
                for (int j = 0; j < citiesSize; j++) {
                    // Only the exact string "1" marks a hot city. A hot city is not removed from
                    // its province, so it appears in both the hot group and its province.
                    if (cities.get(j).IsHotCity.equals("1")) {
                        // 热门城市
                        mHotCities.CityInfoList.add(cities.get(j));
                    }
                }
            }
            if (mHotCities.CityInfoList.size() > 0) {
                // Inserting at index 0 shifts every province one place right, which is why the
                // history scan counts back from the end of the list.
                obj.Cities.add(0, mHotCities);
            }

            // 历史查找城市
            try {
                // If the stored value cannot be read as a HashSet, the exception is caught and the
                // empty default set stays in place, so no history group is built.
                historyCity = (HashSet<String>) DataUtils.getStringSet(mContext, "history", historyCity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every province group is scanned; they are the last mProvinceSize groups, after the
            // hot group inserted above, whose cities they also hold.
            for (int i = obj.Cities.size() - mProvinceSize; i < obj.Cities.size(); i++) {
                ArrayList<MCityInfo> cities = obj.Cities.get(i).CityInfoList;

                int citiesSize = cities.size();
                for (int j = 0; j < citiesSize; j++) {
                    // Every history code is compared with each city. The break ensures a city is
                    // added at most once per pass, and the history group follows province order,
                    // not the order in which cities were chosen.
                    for (String historyCode : historyCity) {
                        Log.d("historyCode:::::", historyCode);
                        if (historyCode.equals(cities.get(j).CityCode)) {
                            mHistoryCities.CityInfoList.add(cities.get(j));
                            break;
                        }
                    }
                }
            }
            if (mHistoryCities.CityInfoList.size() > 0) {
                // Inserted after the hot group, so history ends up first and hot second.
                obj.Cities.add(0, mHistoryCities);
            }
        }

        return obj;
    }

    public static FlightQueryResult queryFlights(String fromCityCode, String toCityCode, String fromDate) throws NetworkErrorException {
        return new QueryFlights(fromCityCode, toCityCode, fromDate).execute();
    }

    public static SeatChooiceResult querySeats(String benifitCode) throws NetworkErrorException {
        return new QuerySeats(benifitCode).execute();
    }

    public static BankResult getBankList() throws NetworkErrorException {
        return new GetBankListApi().execute();
    }

    /**
     * Insurance is fetched only after a successful policy match. A failed insurance lookup leaves
     * the policy successful with an empty Insurances list, so a successful result never carries a
     * null list from here. A failed policy is returned without touching Insurances. A
     * NetworkErrorException from the insurance call propagates, and the policy result is lost.
     */
    public static MatchPolicyResult matchPolicy(String benifitCode, String benefitID, String takeoffDate) throws NetworkErrorException {
        MatchPolicyResult matchPolicy = new MatchPolicy(benifitCode, benefitID).execute();
        if (matchPolicy != null && matchPolicy.getSuccessed()) {
            InsuranceResult insuranceResult = new MatchInsuranceApi(takeoffDate).execute();
            if (insuranceResult != null && insuranceResult.getSuccessed()) {
                matchPolicy.Insurances = insuranceResult.Insurances;
            } else {
                matchPolicy.Insurances = new ArrayList<>();
            }
        }
        return matchPolicy;
    }

    public static TouristListResult getTourists() throws NetworkErrorException {
        return new GetTourists().execute();
    }

    /**
     * travelType and insuranceID are sent as decimal strings; all other values are passed through
     * as given.
     */
    public static CreateTicketOrderResult createTicketOrder(String passengers, String benefitcode, String benefitid, String phone,
                                                            int travelType, String fromcity, String tocity, int insuranceID) throws NetworkErrorException {
        return new CreateTicketOrder(passengers, benefitcode, benefitid, phone, travelType, fromcity, tocity, insuranceID).execute();
    }

    /**
     * The password is forwarded unchanged as the "pay_pass_word" field together with the order id
     * and pay type.
     */
    public static OrderPayResult payTicketOrder(String orderId, String PrePareDepositPassWord, int payType) throws NetworkErrorException {
        return new PayTicketOrder(orderId, PrePareDepositPassWord, payType).execute();
    }

    public static BaseResult cancelTicketOrder(String orderId) throws NetworkErrorException {
        return new CancelTicketOrder(orderId).execute();
    }

    public static PayTypeResult getOrderPayType(String orderId) throws NetworkErrorException {
        return new GetOrderPayTypeApi(orderId).execute();
    }

    public static CreateUmPayUrlResult getUmPayUrl(String orderId) throws NetworkErrorException {
        return new GetUmPayUrlApi(orderId).execute();
    }

    /**
     * The umOrderID is sent under the "order_id" key, the same key the other order calls use for
     * their own ids.
     */
    public static BaseResult verificationPay(String umOrderID, int payType) throws NetworkErrorException {
        return new VerificationUmPayApi(umOrderID, payType).execute();
    }

    /**
     * Pages through the order list of the account passed in as phone.
     */
    private static final class GetTicketOrderListApi extends BaseApi<TicketOrderListResult> {

        public GetTicketOrderListApi(String phone, int pageIndex) {
            this.phone = phone;
            this.pageIndex = pageIndex;
        }

        private final String phone;
        private final int pageIndex;

        @Override
        protected final String getServiceName() {
            return "get_order_list";
        }

        @Override
        protected final TicketOrderListResult getObjectFromJson(String json) {
            return new TicketOrderListResult(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("phone", phone);
            // Converted with string concatenation, so 3 becomes "3"; the service receives text for
            // every field.
            putParameter("page_index", pageIndex + "");
        }
    }

    private static final class GetTicketOrderDetailApi extends BaseApi<TicketOrderDetailResult> {

        public GetTicketOrderDetailApi(String orderID) {
            this.orderID = orderID;
        }

        private final String orderID;

        @Override
        protected final String getServiceName() {
            return "get_order_detail";
        }

        @Override
        protected final TicketOrderDetailResult getObjectFromJson(String json) {
            return new TicketOrderDetailResult(json);
        }

        @Override
        protected final void executeMethod() {
            // The key "order_id" is a literal agreed with the server; keys differ between
            // services, so check each one before renaming.
            putParameter("order_id", orderID);
        }
    }

    private static final class QueryFlights extends BaseApi<FlightQueryResult> {

        public QueryFlights(String fromCityCode, String toCityCode, String fromDate) {
            this.fromCityCode = fromCityCode;
            this.toCityCode = toCityCode;
            this.fromDate = fromDate;
        }

        private final String fromCityCode;
        private final String toCityCode;
        private final String fromDate;

        @Override
        protected final String getServiceName() {
            return "query_flight";
        }

        @Override
        protected final FlightQueryResult getObjectFromJson(String json) {
            return new FlightQueryResult(json);
        }

        @Override
        protected final void executeMethod() {
            // The capitalised keys are sent exactly as written here, unlike the lower-case keys
            // used by the other services.
            putParameter("FromCityCode", fromCityCode);
            putParameter("ToCityCode", toCityCode);
            putParameter("FromDate", fromDate);
        }
    }

    private static final class QuerySeats extends BaseApi<SeatChooiceResult> {

        public QuerySeats(String benifitCode) {
            this.benifitCode = benifitCode;
        }

        private final String benifitCode;

        @Override
        protected final String getServiceName() {
            return "chooice_seat";
        }

        @Override
        protected final SeatChooiceResult getObjectFromJson(String json) {
            return new SeatChooiceResult(json);
        }

        @Override
        protected final void executeMethod() {
            // Sends the key "benifitcode", while MatchPolicy sends "benefitcode"; each literal
            // goes to a different service, so neither can be changed to match the other.
            putParameter("benifitcode", benifitCode);
        }
    }

    private static final class MatchPolicy extends BaseApi<MatchPolicyResult> {

        public MatchPolicy(String benifitCode, String benefitID) {
            this.benifitCode = benifitCode;
            this.benefitID = benefitID;
        }

        private final String benifitCode;
        private final String benefitID;

        @Override
        protected final String getServiceName() {
            return "match_policy";
        }

        @Override
        protected final MatchPolicyResult getObjectFromJson(String json) {
            return new MatchPolicyResult(json);
        }

        @Override
        protected final void executeMethod() {
            // The key "benefitcode" differs from the field name's spelling; the request uses the
            // literal key.
            putParameter("benefitcode", benifitCode);
            putParameter("benefitid", benefitID);
        }
    }

    private static final class GetTourists extends BaseApi<TouristListResult> {

        @Override
        protected final String getServiceName() {
            return "query_passengers";
        }

        @Override
        protected final TouristListResult getObjectFromJson(String json) {
            return new TouristListResult(json);
        }

        /**
         * Adds no fields of its own; the request carries only what BaseApi adds for every service.
         */
        @Override
        protected final void executeMethod() {

        }
    }

    private static final class CreateTicketOrder extends BaseApi<CreateTicketOrderResult> {

        private final String passengers;
        private final String benefitcode;
        private final String benefitid;
        private final String phone;
        private final int travelType;
        private final String fromcity;
        private final String tocity;
        private final int insuranceID;

        /**
         * Private, unlike the other request classes, though the outer class can still construct
         * it.
         */
        private CreateTicketOrder(String passengers, String benefitcode, String benefitid, String phone, int travelType,
                                  String fromcity, String tocity, int insuranceID) {
            this.passengers = passengers;
            this.benefitcode = benefitcode;
            this.benefitid = benefitid;
            this.phone = phone;
            this.travelType = travelType;
            this.fromcity = fromcity;
            this.tocity = tocity;
            this.insuranceID = insuranceID;
        }

        @Override
        protected final String getServiceName() {
            return "create_order";
        }

        @Override
        protected final CreateTicketOrderResult getObjectFromJson(String json) {
            return new CreateTicketOrderResult(json);
        }

        @Override
        protected final void executeMethod() {
            // Eight fields are always sent. passengers is forwarded as one string, so any list
            // structure must already be encoded by the caller.
            putParameter("passengers", passengers);
            putParameter("benefitcode", benefitcode);
            putParameter("benefitid", benefitid);
            putParameter("phone", phone);
            putParameter("travelType", travelType + "");
            putParameter("fromcity", fromcity);
            putParameter("tocity", tocity);
            putParameter("insuranceID", insuranceID + "");
        }
    }

    private static final class PayTicketOrder extends BaseApi<OrderPayResult> {
        public PayTicketOrder(String orderId, String PrePareDepositPassWord, int PayType) {
            this.orderId = orderId;
            this.PrePareDepositPassWord = PrePareDepositPassWord;
            this.PayType = PayType;
        }

        private final String orderId;
        private final String PrePareDepositPassWord;
        private final int PayType;

        @Override
        protected final String getServiceName() {
            return "pay_order";
        }

        @Override
        protected final OrderPayResult getObjectFromJson(String json) {
            return new OrderPayResult(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("order_id", orderId);
            putParameter("pay_pass_word", PrePareDepositPassWord);
            // PayType is sent as its decimal string under "pay_type".
            putParameter("pay_type", PayType + "");
        }
    }

    private static final class CancelTicketOrder extends BaseApi<BaseResult> {
        public CancelTicketOrder(String orderId) {
            this.orderId = orderId;
        }

        private final String orderId;

        @Override
        protected final String getServiceName() {
            return "cancel_order";
        }

        @Override
        protected final BaseResult getObjectFromJson(String json) {
            return new BaseResult(json);
        }

        @Override
        protected final void executeMethod() {
            // This service takes "orderId" in camel case, unlike the "order_id" key used by
            // detail, pay-type, pay-URL and payment calls.
            putParameter("orderId", orderId);
        }
    }

    private static final class GetOrderPayTypeApi extends BaseApi<PayTypeResult> {
        public GetOrderPayTypeApi(String orderId) {
            this.orderId = orderId;
        }

        private final String orderId;

        @Override
        protected final String getServiceName() {
            return "get_pay_type";
        }

        @Override
        protected final PayTypeResult getObjectFromJson(String json) {
            return new PayTypeResult(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("order_id", orderId);
        }
    }

    private static final class GetUmPayUrlApi extends BaseApi<CreateUmPayUrlResult> {
        public GetUmPayUrlApi(String orderId) {
            this.orderId = orderId;
        }

        private final String orderId;

        @Override
        protected final String getServiceName() {
            // The mixed-case service name is sent literally.
            return "create_UmPayUrl";
        }

        @Override
        protected final CreateUmPayUrlResult getObjectFromJson(String json) {
            return new CreateUmPayUrlResult(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("order_id", orderId);
        }
    }

    /**
     * 获取银行列表api
     */
    private static final class GetBankListApi extends BaseApi<BankResult> {

        @Override
        protected final String getServiceName() {
            return "get_common_banks";
        }

        @Override
        protected final BankResult getObjectFromJson(String json) {
            return new BankResult(json);
        }

        /**
         * Empty because the bank list takes no request fields.
         */
        @Override
        protected final void executeMethod() {

        }
    }

    /**
     * 验证订单是否支付成功
     */
    private static final class VerificationUmPayApi extends BaseApi<BaseResult> {
        public VerificationUmPayApi(String umOrderID, int payType) {
            this.umOrderID = umOrderID;
            this.payType = payType;
        }

        private final String umOrderID;
        private final int payType;

        @Override
        protected final String getServiceName() {
            return "verification_order_Pay";
        }

        @Override
        protected final BaseResult getObjectFromJson(String json) {
            return new BaseResult(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("order_id", umOrderID);
            // Sends the pay type as a decimal string alongside the id.
            putParameter("pay_type", payType + "");
        }
    }

    private static final class MatchInsuranceApi extends BaseApi<InsuranceResult> {
        public MatchInsuranceApi(String takeoffDate) {
            this.takeoffDate = takeoffDate;
        }

        private final String takeoffDate;

        @Override
        protected final String getServiceName() {
            return "get_insurance";
        }

        @Override
        protected final InsuranceResult getObjectFromJson(String json) {
            return new InsuranceResult(json);
        }

        @Override
        protected final void executeMethod() {
            // The date is forwarded as given under "takeoffDay"; no format check happens here.
            putParameter("takeoffDay", takeoffDate);
        }
    }

    private static final class GetTicketCities extends BaseApi<MCityResult> {
        /**
         * Holds the raw response of the last execute(). It stays null until getObjectFromJson
         * runs, and getTicketCities reads it so it can cache the exact response text.
         */
        private String json;

        @Override
        protected final String getServiceName() {
            return "get_city";
        }

        @Override
        protected final MCityResult getObjectFromJson(String json) {
            // Stored before parsing, so the raw text is kept whether or not the parsed result
            // reports success.
            this.json = json;
            return new MCityResult(json);
        }

        @Override
        protected final void executeMethod() {

        }
    }
}
