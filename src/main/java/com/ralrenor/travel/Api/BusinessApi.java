/*
 * Exposes the ticket services as static calls. Each call builds a fresh request object and runs
 * its execute, so no fields carry over between calls. Every nested request class names its
 * service, adds its own fields and wraps the decrypted reply in the matching result type.
 * getTicketCities adds a local cache: it keeps the raw city list from the first successful call.
 * On every call it prepends a hot-city group and a recently chosen group, both built from that
 * list. Transport failures reach callers as NetworkErrorException, while a service-level failure
 * comes back as a result whose getSuccessed is false.
 */
package com.ralrenor.travel.Api;

import android.content.Context;
import android.util.Log;

import com.ralrenor.travel.Configuration;
import com.ralrenor.travel.Model.CreateTicketOrderResult;
import com.ralrenor.travel.Model.FlightQueryResult;
import com.ralrenor.travel.Model.MCity;
import com.ralrenor.travel.Model.MCityInfo;
import com.ralrenor.travel.Model.MCityResult;
import com.ralrenor.travel.Model.MatchPolicyResult;
import com.ralrenor.travel.Model.SeatChooiceResult;
import com.ralrenor.travel.Model.TicketOrderDetailResult;
import com.ralrenor.travel.Model.TicketOrderListResult;
import com.ralrenor.travel.Model.TouristListResult;
import com.ralrenor.travel.Tool.DataContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 票务相关的API
 *
 */
public final class BusinessApi {

    public static TicketOrderListResult getTicketOrders(int pageIndex) throws NetworkErrorException {
        // The signed-in user's account is sent as the phone field, so Configuration must hold a
        // user before this is called.
        return new GetTicketOrderListApi(Configuration.getUser().UserAccount, pageIndex).execute();
    }

    public static TicketOrderDetailResult getTicketOrderDetail(String orderID) throws NetworkErrorException {
        return new GetTicketOrderDetailApi(orderID).execute();
    }

    private final static class GetTicketOrderListApi extends BaseApi<TicketOrderListResult> {

        private final String phone;

        private final int pageIndex;

        public GetTicketOrderListApi(String phone, int pageIndex) {
            this.phone = phone;
            this.pageIndex = pageIndex;
        }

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
            // The page number is sent as decimal text; for example, 2 becomes "2".
            putParameter("page_index", "" + pageIndex);
        }
    }

    private final static class GetTicketOrderDetailApi extends BaseApi<TicketOrderDetailResult> {

        private final String orderID;

        public GetTicketOrderDetailApi(String orderID) {
            this.orderID = orderID;
        }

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
            putParameter("order_id", orderID);
        }
    }

    public static MCityResult getTicketCities(Context context) throws NetworkErrorException {

        DataContext dc = new DataContext(context, false);
        HashSet<String> historyCity = new HashSet<String>();
        MCityResult result;
        // The cached text is the server's city list as decrypted, before any hot or history group
        // is added. An empty string means nothing is cached yet.
        String json = dc.getString("ticket_cities", "");
        if (json.isEmpty()) {
            GetTicketCities api = new GetTicketCities();
            result = api.execute();
            // The raw reply is read from the request object, which saved it in getObjectFromJson.
            json = api.json;
            // 只缓存成功的结果，失败时下次重新获取
            if (result.getSuccessed()) {
                dc.putString("ticket_cities", json);
            }
        } else {
            result = new MCityResult(json);
        }
        // A failed result returns without building the extra groups; commit still runs, so the
        // store is committed on every return.
        if (!result.getSuccessed()) {
            dc.commit();
            return result;
        }
        //先将热门城市加入
        MCity hotCities=new MCity();
        hotCities.Code="热门城市";
        MCity history=new MCity();
        history.Code="历史选择";
        // Number of groups from the server, counted before any group is inserted. The history loop
        // uses it to find those groups after the hot group is prepended.
        int length=result.Cities.size();
        Log.d("length:::", length + "");
        for (int i=0;i<length;i++)
        {
            ArrayList<MCityInfo> list = result.Cities.get(i).CityInfoList;
            int size=list.size();
            for (int j=0;j<size;j++)
            {
                // Only cities flagged "1" are hot. A hot city also stays in its own group, so it
                // is listed twice.
                if (list.get(j).IsHotCity.equals("1"))
                {
                    hotCities.CityInfoList.add(list.get(j));
                }
            }
        }

        if (hotCities.CityInfoList.size() > 0) {
            // Inserted at index 0, which moves each server group back by one place.
            result.Cities.add(0, hotCities);
        }
        //再将历史信息插入（只查服务器的分组，热门城市不重复查）
        historyCity= (HashSet<String>)dc.getStringSet("history",historyCity);
        // Starts past the hot group when one was inserted. With 3 server groups and a hot group
        // the size is 4, so i runs from 1 to 3; without a hot group it runs from 0 to 2.
        for (int i=result.Cities.size()-length;i<result.Cities.size();i++)
        {
            ArrayList<MCityInfo> list = result.Cities.get(i).CityInfoList;
            int size=list.size();
            for (int j=0;j<size;j++)
            {
                Iterator iter = historyCity.iterator();
                while (iter.hasNext())
                {
                    String historyCode=(String)iter.next();
                    Log.d("historyCode:::::",historyCode);
                    // The break stops scanning the set once this city's code matches. The history
                    // group follows the server's group order, not the order in which cities were
                    // chosen.
                    if (historyCode.equals(list.get(j).CityCode))
                    {
                        history.CityInfoList.add(list.get(j));
                        break;
                    }
                }
            }
        }

        if (history.CityInfoList.size() > 0) {
            // Also inserted at index 0, so the final order is the history group, then hot cities,
            // then the server groups.
            result.Cities.add(0, history);
        }

        dc.commit();


        return result;
    }

    private final static class GetTicketCities extends BaseApi<MCityResult> {

        /**
         * Decrypted reply text kept for the cache in getTicketCities, which can read this private
         * field because it is in the enclosing class.
         */
        private String json;

        @Override
        protected final String getServiceName() {
            return "get_city";
        }

        @Override
        protected final MCityResult getObjectFromJson(String json) {
            // Saved before parsing, so it is set even when the reply reports a failure.
            this.json = json;
            return new MCityResult(json);
        }

        /**
         * The city list needs only the common fields that BaseApi adds.
         */
        @Override
        protected final void executeMethod() {
        }
    }

    public static FlightQueryResult queryFlights(String fromCityCode, String toCityCode, String fromDate) throws NetworkErrorException {
        return new QueryFlights(fromCityCode, toCityCode, fromDate).execute();
    }

    public static SeatChooiceResult querySeats(String benifitCode) throws NetworkErrorException {
        return new QuerySeats(benifitCode).execute();
    }

    public static MatchPolicyResult matchPolicy(String benifitCode, String benefitID) throws NetworkErrorException {
        return new MatchPolicy(benifitCode, benefitID).execute();
    }

    public static TouristListResult getTourists() throws NetworkErrorException {
        return new GetTourists().execute();
    }

    /**
     * All values pass through as given; passengers is sent as one string in whatever form the
     * caller built it.
     */
    public static CreateTicketOrderResult createTicketOrder(String passengers, String benefitcode, String benefitid, String phone, int travelType, String fromcity, String tocity) throws NetworkErrorException {
        return new CreateTicketOrder(passengers, benefitcode, benefitid, phone, travelType, fromcity, tocity).execute();
    }

    public static BaseResult payTicketOrder(String orderId, String PrePareDepositPassWord) throws NetworkErrorException {
        return new PayTicketOrder(orderId, PrePareDepositPassWord).execute();
    }

    public static BaseResult cancelTicketOrder(String orderId) throws NetworkErrorException {
        return new CancelTicketOrder(orderId).execute();
    }

    private static final class QueryFlights extends BaseApi<FlightQueryResult> {

        private final String fromCityCode;

        private final String toCityCode;

        private final String fromDate;

        public QueryFlights(String fromCityCode, String toCityCode, String fromDate) {
            this.fromCityCode = fromCityCode;
            this.toCityCode = toCityCode;
            this.fromDate = fromDate;
        }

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
            // These keys are capitalised. Every key goes into the encrypted payload exactly as
            // written.
            putParameter("FromCityCode", fromCityCode);
            putParameter("ToCityCode", toCityCode);
            putParameter("FromDate", fromDate);
        }
    }

    private static final class QuerySeats extends BaseApi<SeatChooiceResult> {

        private final String benifitCode;

        public QuerySeats(String benifitCode) {
            this.benifitCode = benifitCode;
        }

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
            // This key is spelled benifitcode, while MatchPolicy sends benefitcode. Both go into
            // the payload as written.
            putParameter("benifitcode", benifitCode);
        }
    }

    private static final class MatchPolicy extends BaseApi<MatchPolicyResult> {

        private final String benifitCode;

        private final String benefitID;

        public MatchPolicy(String benifitCode, String benefitID) {
            this.benifitCode = benifitCode;
            this.benefitID = benefitID;
        }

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
         * Only the common fields are sent, so the passenger list depends on the user token that
         * BaseApi adds.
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

        private CreateTicketOrder(String passengers, String benefitcode, String benefitid, String phone, int travelType, String fromcity, String tocity) {
            this.passengers = passengers;
            this.benefitcode = benefitcode;
            this.benefitid = benefitid;
            this.phone = phone;
            this.travelType = travelType;
            this.fromcity = fromcity;
            this.tocity = tocity;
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
            putParameter("passengers", passengers);
            putParameter("benefitcode", benefitcode);
            putParameter("benefitid", benefitid);
            putParameter("phone", phone);
            // travelType is sent as its decimal text; for example, 1 becomes "1".
            putParameter("travelType", "" + travelType);
            putParameter("fromcity", fromcity);
            putParameter("tocity", tocity);
        }
    }

    private static final class PayTicketOrder extends BaseApi<BaseResult> {

        private final String orderId;

        private final String PrePareDepositPassWord;

        public PayTicketOrder(String orderId, String PrePareDepositPassWord) {
            this.orderId = orderId;
            this.PrePareDepositPassWord = PrePareDepositPassWord;
        }

        @Override
        protected final String getServiceName() {
            return "pay_order";
        }

        @Override
        protected final BaseResult getObjectFromJson(String json) {
            return new BaseResult(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("order_id", orderId);
            // The payment password is one more field in the DES-encrypted payload, not a separate
            // form field.
            putParameter("pay_pass_word", PrePareDepositPassWord);
        }
    }

    private static final class CancelTicketOrder extends BaseApi<BaseResult> {

        private final String orderId;

        public CancelTicketOrder(String orderId) {
            this.orderId = orderId;
        }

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
            // This service takes the key orderId, while the detail and pay services use order_id.
            putParameter("orderId", orderId);
        }
    }
}
