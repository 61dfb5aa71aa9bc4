/*
 * Exposes the account services, such as version check, login, verification codes and password
 * changes. Each is a static call that builds a new request object and runs its execute. Each
 * nested class returns a service name, adds its fields on top of the common ones from BaseApi and
 * wraps the reply. Most use BaseResult, for services where only the success flag and error text
 * matter. Callers receive NetworkErrorException for transport, encryption or decryption failures,
 * and must check getSuccessed on the result for service errors.
 */
package com.ralrenor.travel.Api;

import com.ralrenor.travel.Configuration;
import com.ralrenor.travel.Model.LoginResult;
import com.ralrenor.travel.Model.MVersion;
import com.ralrenor.travel.Model.UserInfo;

/**
 * 用户相关的API
 *
 */
public final class UserApi {

    public static MVersion checkVersion() throws NetworkErrorException {
        // Sends the app's own version as app_version, separate from the fixed version field that
        // BaseApi adds.
        return new VersionCheckApi().execute();
    }

    public static UserInfo getUserInfo() throws NetworkErrorException {
        // Sends only the common fields, so the user is identified by the user token taken from
        // Configuration.
        return new GetUserInfoApi().execute();
    }

    public static LoginResult doLogin(String phone, String password) throws NetworkErrorException {
        // The returned LoginResult is handed back as it is; nothing here stores it in
        // Configuration.
        return new LoginApi(phone, password).execute();
    }

    /**
     * codeType selects the business case for the code and is sent as decimal text.
     */
    public static BaseResult sendValidateCode(String phone, int codeType) throws NetworkErrorException {

        return new GetValidateCodeApi(phone, codeType).execute();
    }

    public static BaseResult checkValidateCode(String phone, int codeType, String code) throws NetworkErrorException {

        // Checking uses the same phone and code_type keys as sending, plus the code the user
        // typed.
        return new CheckCodeApi(phone, codeType, code).execute();
    }

    public static BaseResult checkInviteCode(String inviteCode) throws NetworkErrorException {
        return new CheckInviteCodeApi(inviteCode).execute();
    }

    public static BaseResult resetPassword(String phone, String newPassword) throws NetworkErrorException {
        return new ResetPasswordApi(phone, newPassword).execute();
    }

    public static BaseResult logout(String phone) throws NetworkErrorException {
        return new LogoutApi(phone).execute();
    }

    public static BaseResult modifyPassword(String phone, String oldPassword, String password) throws NetworkErrorException {
        return new ModifyPasswordApi(phone, oldPassword, password).execute();
    }

    private static final class VersionCheckApi extends BaseApi<MVersion> {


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
            putParameter("app_version", Configuration.getAppVersion());
        }
    }

    /**
     * Unlike the other request classes, this class is not final, and its executeMethod can be
     * overridden.
     */
    private static class GetUserInfoApi extends BaseApi<UserInfo> {

        @Override
        protected final String getServiceName() {
            return "get_user";
        }

        @Override
        protected final UserInfo getObjectFromJson(String json) {
            return new UserInfo(json);
        }

        @Override
        protected void executeMethod() {
        }
    }

    private static final class LoginApi extends BaseApi<LoginResult> {

        private final String password;

        private final String phone;

        /**
         * Arguments arrive phone first and are stored in the other order; the names, not the
         * positions, decide which keys are sent.
         */
        public LoginApi(String phone, String password) {
            this.password = password;
            this.phone = phone;
        }

        @Override
        protected final String getServiceName() {
            return "login";
        }

        @Override
        protected final LoginResult getObjectFromJson(String json) {
            return new LoginResult(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("phone", phone);
            putParameter("password", password);
        }
    }

    private static final class GetValidateCodeApi extends BaseApi<BaseResult> {


        private final String phone;

        private final int codeType;

        /**
         * 获取验证码
         *
         * @param phone    手机号
         * @param codeType 业务类型
         */
        public GetValidateCodeApi(String phone, int codeType) {
            this.phone = phone;
            this.codeType = codeType;
        }

        @Override
        protected final String getServiceName() {
            return "get_validate_code";
        }

        @Override
        protected final BaseResult getObjectFromJson(String json) {
            return new BaseResult(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("phone", phone);
            // String.valueOf gives the same decimal text that the ticket calls build by string
            // concatenation.
            putParameter("code_type", String.valueOf(codeType));
        }
    }

    private static final class CheckCodeApi extends BaseApi<BaseResult> {

        private final String phone;

        private final int codeType;

        private final String code;

        /**
         * 校验验证码的正确性
         *
         * @param phone    手机号
         * @param codeType 业务类型
         * @param code     输入的验证码
         */
        public CheckCodeApi(String phone, int codeType, String code) {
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

    private static final class CheckInviteCodeApi extends BaseApi<BaseResult> {

        private final String inviteCode;

        public CheckInviteCodeApi(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        @Override
        protected final String getServiceName() {
            return "check_invite_code";
        }

        @Override
        protected final BaseResult getObjectFromJson(String json) {
            return new BaseResult(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("invite_code", inviteCode);
        }
    }

    private static final class ResetPasswordApi extends BaseApi<BaseResult> {

        /**
         * These fields are package-private rather than private, but they are still set only in the
         * constructor.
         */
        final String phone;

        final String newPassword;

        public ResetPasswordApi(String phone, String newPassword) {
            this.phone = phone;
            this.newPassword = newPassword;
        }

        @Override
        protected final String getServiceName() {
            return "reset_password";
        }

        @Override
        protected final BaseResult getObjectFromJson(String json) {
            return new BaseResult(json);
        }

        @Override
        protected final void executeMethod() {
            putParameter("phone", phone);
            // Only the new password is sent, whereas modify_password also sends the old one.
            putParameter("new_password", newPassword);
        }
    }

    private static final class LogoutApi extends BaseApi<BaseResult> {

        private final String phone;

        public LogoutApi(String phone) {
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
            // Logout names the user by phone, alongside the user token that BaseApi adds.
            putParameter("phone", phone);
        }
    }

    private static final class ModifyPasswordApi extends BaseApi<BaseResult> {
        private final String phone;
        private final String oldPassword;
        private final String password;

        public ModifyPasswordApi(String phone, String oldPassword, String password) {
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
            // Both passwords are sent, the old one under old_password and the new one under
            // password.
            putParameter("phone", phone);
            putParameter("old_password", oldPassword);
            putParameter("password", password);
        }

    }
}
