/*
 * Groups the user account calls behind static methods: each builds one private BaseApi subclass
 * from its arguments and runs execute, which either returns the parsed reply or throws
 * NetworkErrorException. Each nested class only names its service, puts its parameters in
 * executeMethod and picks the reply type; tokens, version and app id are added by BaseApi. A
 * returned object may still report failure, so callers check getSuccessed and getError. Each call
 * creates a new instance, so params and result from one request never carry into another.
 */
package com.ralrenor.core.api;

import com.ralrenor.core.CoreConfig;
import com.ralrenor.core.model.LoginResult;
import com.ralrenor.core.model.MVersion;
import com.ralrenor.core.model.UserInfo;

public final class UserApi {

    /**
     * 检查版本。
     */
    public static MVersion checkVersion() throws NetworkErrorException
    {
        // No arguments: the version sent is read from CoreConfig inside VersionCheckApi.
        return new VersionCheckApi().execute();
    }

    /**
     * 获取用户信息。
     */
    public static UserInfo getUserInfo() throws NetworkErrorException
    {
        // The user is identified only by the user_token that BaseApi attaches to every request.
        return new GetUserInfoApi().execute();
    }
    /**
     * 执行登录。
     */
    public static LoginResult doLogin(String phone, String password) throws NetworkErrorException
    {
        // A rejected login still returns a LoginResult; Token and User are filled only when
        // getSuccessed is true.
        return new LoginApi(phone, password).execute();
    }

    /**
     * 退出登录。
     */
    public static BaseResult logout(String phone) throws NetworkErrorException
    {
        // phone is the only request-specific parameter sent to the logout service.
        return new LogoutApi(phone).execute();
    }

    /**
     * 修改密码。
     */
    public static BaseResult modifyPassword(String phone, String oldPassword, String password)
            throws NetworkErrorException
    {
        // The constructor takes the old password before the new one, matching this method's
        // argument order.
        return new ModifyPasswordApi(phone, oldPassword, password).execute();
    }

    /**
     * 获取验证码。
     */
    public static BaseResult GetValidateCode(String phone, int code_type) throws NetworkErrorException
    {
        // Only requests the code; submitting it is a separate call to PostValidateCode.
        return new GetValidateCodeApi(phone, code_type).execute();
    }

    /**
     * 提交验证码。
     */
    public static BaseResult PostValidateCode(String phone, int code_type, String phoneCode) throws NetworkErrorException
    {
        // Sent to post_validatecode with the code under the key phoneCode.
        return new PostValidateCodeApi(phone, code_type, phoneCode).execute();
    }

    /**
     * 注册用户。
     */
    public static BaseResult PostRegister(String phone, String idcard, String password, String username) throws NetworkErrorException
    {
        // Arguments reach the server under the keys phone, idcard, password and username.
        return new PostRegisterApi(phone, idcard, password, username).execute();
    }

    /**
     * Checks a code under service check_code; codeType is sent as decimal text and the code under
     * the key code, not phoneCode as in PostValidateCodeApi.
     */
    private final static class CheckCodeApi extends BaseApi<BaseResult> {

        private final String phone;
        private final int codeType;
        private final String code;

        public CheckCodeApi(String phone, int codeType, String code){
            this.phone = phone;
            this.codeType = codeType;
            this.code = code;
        }

        @Override
        protected final String getServiceName() {
            return "check_code";
        }

        @Override
        protected final BaseResult getObjectFromJson(String json) {
            return new BaseResult(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("phone", phone);
            putParameter("code_type", String.valueOf(codeType));
            putParameter("code", code);
        }
    }

    /**
     * Submits a received code; the reply is only a success flag and error text.
     */
    private final static class PostValidateCodeApi extends BaseApi<BaseResult> {
        private final String phone;
        private final int code_type;
        private final String phoneCode;

        private PostValidateCodeApi(String phone, int code_type, String phoneCode) {
            this.phone = phone;
            this.code_type = code_type;
            this.phoneCode = phoneCode;
        }

        @Override
        protected String getServiceName() {
            return "post_validatecode";
        }

        @Override
        protected BaseResult getObjectFromJson(String json) {
            return new BaseResult(json);
        }

        @Override
        protected void executeMethod() {
            putParameter("phone", phone);
            // Concatenation with an empty string gives the decimal text, e.g. 3 becomes "3".
            putParameter("code_type", code_type+"");
            putParameter("phoneCode", phoneCode);
        }

    }

    /**
     * Registration request; the idcard argument is kept in identity and sent under the key idcard.
     */
    private final static class PostRegisterApi extends BaseApi<BaseResult>{
        private final String phone;
        private final String identity;
        private final String password;
        private final String userName;

        private PostRegisterApi(String phone, String idcard, String password, String userName) {
            this.phone = phone;
            this.identity = idcard;
            this.password = password;
            this.userName = userName;
        }

        @Override
        protected String getServiceName() {
            return "post_register";
        }

        @Override
        protected BaseResult getObjectFromJson(String json) {
            return new BaseResult(json);
        }

        /**
         * Four keys are added to the shared ones; their insertion order doesn't matter because
         * BaseApi sorts keys before packing.
         */
        @Override
        protected void executeMethod() {
            putParameter("phone", phone);
            putParameter("idcard", identity);
            putParameter("password", password);
            putParameter("username", userName);
        }
    }

    /**
     * Requests a code for phone under service get_validatecode.
     */
    private final static class GetValidateCodeApi extends BaseApi<BaseResult> {
        private final String phone;
        private final int code_type;

        private GetValidateCodeApi(String phone, int code_type) {
            this.phone = phone;
            this.code_type = code_type;
        }

        @Override
        protected final String getServiceName() {
            return "get_validatecode";
        }

        @Override
        protected final BaseResult getObjectFromJson(String json) {
            return new BaseResult(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("phone", phone);
            putParameter("code_type", code_type+"");
        }
    }

    /**
     * Sends app_version, the same CoreConfig version that BaseApi already puts under version, and
     * parses the reply into MVersion.
     */
    private final static class VersionCheckApi extends BaseApi<MVersion>{

        @Override
        protected final String getServiceName() {
            return "check_version";
        }

        @Override
        protected final MVersion getObjectFromJson(String json) {
            return new MVersion(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("app_version", CoreConfig.getInstance().getVersion());
        }
    }

    /**
     * Reads the current user's profile; the reply parser UserInfo accepts the profile nested in
     * Data or at the top level.
     */
    private static class GetUserInfoApi extends BaseApi<UserInfo>
    {

        @Override
        protected final String getServiceName()
        {
            return "get_user";
        }

        @Override
        protected final UserInfo getObjectFromJson(String json)
        {
            return new UserInfo(json);
        }

        /**
         * Adds nothing, so only the shared parameters are sent.
         */
        @Override
        protected void executeMethod()
        {
        }
    }

    /**
     * 验证邀请码。
     */
    private final static class CheckInviteCodeApi extends BaseApi<BaseResult>
    {
        private final String inviteCode;

        /**
         * Holds one invite code and sends it as invite_code to check_invite_code; the reply is a
         * plain BaseResult.
         */
        public CheckInviteCodeApi(String inviteCode)
        {
            this.inviteCode = inviteCode;
        }

        @Override
        protected final String getServiceName()
        {
            return "check_invite_code";
        }

        @Override
        protected final BaseResult getObjectFromJson(String json)
        {
            return new BaseResult(json);
        }

        @Override
        protected final void executeMethod()
        {
            this.putParameter("invite_code", this.inviteCode);
        }
    }

    /**
     * Login request; the reply becomes a LoginResult holding the token and user profile.
     */
    private final static class LoginApi extends BaseApi<LoginResult>
    {
        private final String password;
        private final String phone;

        public LoginApi(String phone, String password)
        {
            this.password = password;
            this.phone = phone;
        }

        @Override
        protected final String getServiceName()
        {
            return "login";
        }

        @Override
        protected final LoginResult getObjectFromJson(String json)
        {
            return new LoginResult(json);
        }

        @Override
        protected final void executeMethod()
        {
            // password is sent inside the encrypted parameter string along with phone.
            this.putParameter("phone", this.phone);
            this.putParameter("password", this.password);
        }
    }

    /**
     * 重置密码。
     */
    private final static class ResetPasswordApi extends BaseApi<BaseResult>
    {
        /**
         * Reset needs only phone and the new password, unlike modify_password which also sends the
         * old one.
         */
        final String phone;
        final String newPassword;

        public ResetPasswordApi(String phone, String newPassword)
        {
            this.phone = phone;
            this.newPassword = newPassword;
        }

        @Override
        protected final String getServiceName()
        {
            return "reset_password";
        }

        @Override
        protected final BaseResult getObjectFromJson(String json)
        {
            return new BaseResult(json);
        }

        @Override
        protected final void executeMethod()
        {
            this.putParameter("phone", this.phone);
            this.putParameter("new_password", this.newPassword);
        }
    }

    /**
     * 退出登录。
     */
    private final static class LogoutApi extends BaseApi<BaseResult>
    {
        private final String phone;

        public LogoutApi(String phone)
        {
            this.phone = phone;
        }

        @Override
        protected final String getServiceName() {
            return "logout";
        }

        @Override
        protected final BaseResult getObjectFromJson(String json) {
            return new BaseResult(json);
        }

        @Override
        protected final void executeMethod() {
            this.putParameter("phone", this.phone);
        }
    }

    /**
     * 修改密码。
     */
    private final static class ModifyPasswordApi extends BaseApi<BaseResult>
    {
        /**
         * Field order differs from the constructor, but only the keys phone, old_password and
         * password matter since values are matched by key.
         */
        private final String phone;
        private final String password;
        private final String oldPassword;

        public ModifyPasswordApi(String phone, String oldPassword, String password)
        {
            this.phone = phone;
            this.oldPassword = oldPassword;
            this.password = password;
        }

        @Override
        protected final String getServiceName() {
            return "modify_password";
        }

        @Override
        protected final BaseResult getObjectFromJson(String json) {
            return new BaseResult(json);
        }

        @Override
        protected final void executeMethod() {
            this.putParameter("phone", this.phone);
            this.putParameter("old_password", this.oldPassword);
            this.putParameter("password", this.password);
        }
    }
}
