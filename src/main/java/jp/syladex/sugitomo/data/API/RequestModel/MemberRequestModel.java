/*
 * Gson-mapped model that holds a result and one member record under the "member" key. The nested
 * MemberModel carries identity, name, contact, address and several ID fields, all as strings.
 * memberModel starts as a new MemberModel, so on a freshly built instance it is non-null and its
 * strings are empty. RegistEntryMemberRequestModel reuses MemberModel, so changing its keys also
 * changes that payload.
 */
package jp.syladex.sugitomo.data.API.RequestModel;

import com.google.gson.annotations.SerializedName;

/**
 * Member リクエストModel
 */
public class MemberRequestModel {
    @SerializedName("result")
    protected ResultRequestModel result;
    //会員 （Member）
    @SerializedName("member")
    private MemberModel memberModel = new MemberModel() ;

    public ResultRequestModel getResult() {
        return result;
    }

    public void setResult(ResultRequestModel result) {
        this.result = result;
    }

    public MemberModel getMemberModel() {
        return memberModel;
    }

    public void setMemberModel(MemberModel memberModel) {
        this.memberModel = memberModel;
    }

    //-----------------------------------------------------
    // 会員 （Member）
    //-----------------------------------------------------
    public class MemberModel {

        /**
         * Every field below is a String, including IDs, dates and the phone number. Leading zeros
         * in values such as a zip code therefore survive, and no numeric or date validation
         * happens here.
         */
        @SerializedName("memberId")
        private String MemberId = "";    // ユーザーID

        @SerializedName("memberCardId")
        private String MemberCardId = "";    //　携帯会員ID

        @SerializedName("mailAddress")
        private String MailAddress = "";    // メールアドレス

        /**
         * Names come in pairs: lastName/firstName and their kana readings
         * lastNameKana/firstNameKana. Each is an independent string, with no check that the pairs
         * agree.
         */
        @SerializedName("lastName")
        private String LastName = "";    // 姓

        @SerializedName("firstName")
        private String FirstName = "";    // 名

        @SerializedName("lastNameKana")
        private String LastNameKana = "";   // 姓カナ

        @SerializedName("firstNameKana")
        private String FirstNameKana = "";    // 名カナ

        /**
         * The birth date is held as a raw string. Its format is whatever the caller or the JSON
         * supplies, and nothing here parses it.
         */
        @SerializedName("birthDay")
        private String BirthDay = "";    // 生年月日

        @SerializedName("zipCode")
        private String ZipCode = "";    // 郵便番号

        /**
         * The address is split across three free-form string fields, and nothing here defines how
         * a full address is divided among them.
         */
        @SerializedName("address1")
        private String Address1 = "";    // 住所１

        @SerializedName("address2")
        private String Address2 = "";    // 住所２

        @SerializedName("address3")
        private String Address3 = "";    // 住所３

        /**
         * Stored as given, so separators such as hyphens are neither added nor removed.
         */
        @SerializedName("phoneNumber")
        private String PhoneNumber = "";   // 電話番号

        /**
         * Five generic attribute slots are serialized under originalAttribute1 through
         * originalAttribute5. This class gives them no meaning.
         */
        @SerializedName("originalAttribute1")
        private String OriginalAttribute1 = "";

        @SerializedName("originalAttribute2")
        private String OriginalAttribute2 = "";

        @SerializedName("originalAttribute3")
        private String OriginalAttribute3 = "";

        @SerializedName("originalAttribute4")
        private String OriginalAttribute4 = "";

        @SerializedName("originalAttribute5")
        private String OriginalAttribute5 = "";

        /**
         * The key is spelled "addmissionDate". Gson matches names exactly, so this string must
         * stay as the JSON has it even if the field is renamed.
         */
        @SerializedName("addmissionDate")
        private String AddmissionDate = "";    // 登録日

        /**
         * Prefecture, gender and member type travel as ID strings, not enums, so unknown values
         * pass through unchanged.
         */
        @SerializedName("prefectureId")
        private String PrefectureId = "";   // 都道府県ID

        @SerializedName("genderId")
        private String GenderId = "";    // 性別ID

        @SerializedName("memberTypeId")
        private String MemberTypeId = "";   // 会員種別ID

        /**
         * The accessors below read and write the fields directly, with no trimming or null checks.
         * A setter given null replaces the empty-string default with null.
         */
        public String getMemberId() {
            return MemberId;
        }

        public void setMemberId(String memberId) {
            MemberId = memberId;
        }

        public String getMemberCardId() {
            return MemberCardId;
        }

        public void setMemberCardId(String memberCardId) {
            MemberCardId = memberCardId;
        }

        public String getMailAddress() {
            return MailAddress;
        }

        public void setMailAddress(String mailAddress) {
            MailAddress = mailAddress;
        }

        public String getLastName() {
            return LastName;
        }

        public void setLastName(String lastName) {
            LastName = lastName;
        }

        public String getFirstName() {
            return FirstName;
        }

        public void setFirstName(String firstName) {
            FirstName = firstName;
        }

        public String getLastNameKana() {
            return LastNameKana;
        }

        public void setLastNameKana(String lastNameKana) {
            LastNameKana = lastNameKana;
        }

        public String getFirstNameKana() {
            return FirstNameKana;
        }

        public void setFirstNameKana(String firstNameKana) {
            FirstNameKana = firstNameKana;
        }

        public String getBirthDay() {
            return BirthDay;
        }

        public void setBirthDay(String birthDay) {
            BirthDay = birthDay;
        }

        public String getZipCode() {
            return ZipCode;
        }

        public void setZipCode(String zipCode) {
            ZipCode = zipCode;
        }

        public String getAddress1() {
            return Address1;
        }

        public void setAddress1(String address1) {
            Address1 = address1;
        }

        public String getAddress2() {
            return Address2;
        }

        public void setAddress2(String address2) {
            Address2 = address2;
        }

        public String getAddress3() {
            return Address3;
        }

        public void setAddress3(String address3) {
            Address3 = address3;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            PhoneNumber = phoneNumber;
        }

        public String getOriginalAttribute1() {
            return OriginalAttribute1;
        }

        public void setOriginalAttribute1(String originalAttribute1) {
            OriginalAttribute1 = originalAttribute1;
        }

        public String getOriginalAttribute2() {
            return OriginalAttribute2;
        }

        public void setOriginalAttribute2(String originalAttribute2) {
            OriginalAttribute2 = originalAttribute2;
        }

        public String getOriginalAttribute3() {
            return OriginalAttribute3;
        }

        public void setOriginalAttribute3(String originalAttribute3) {
            OriginalAttribute3 = originalAttribute3;
        }

        public String getOriginalAttribute4() {
            return OriginalAttribute4;
        }

        public void setOriginalAttribute4(String originalAttribute4) {
            OriginalAttribute4 = originalAttribute4;
        }

        public String getOriginalAttribute5() {
            return OriginalAttribute5;
        }

        public void setOriginalAttribute5(String originalAttribute5) {
            OriginalAttribute5 = originalAttribute5;
        }

        public String getAddmissionDate() {
            return AddmissionDate;
        }

        public void setAddmissionDate(String addmissionDate) {
            AddmissionDate = addmissionDate;
        }

        public String getPrefectureId() {
            return PrefectureId;
        }

        public void setPrefectureId(String prefectureId) {
            PrefectureId = prefectureId;
        }

        public String getGenderId() {
            return GenderId;
        }

        public void setGenderId(String genderId) {
            GenderId = genderId;
        }

        public String getMemberTypeId() {
            return MemberTypeId;
        }

        public void setMemberTypeId(String memberTypeId) {
            MemberTypeId = memberTypeId;
        }
    }
}//end MemberRequestModel class
