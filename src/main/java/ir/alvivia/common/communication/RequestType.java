/*
 * Lists the callable services, pairing each service name Gson writes into a request's "service"
 * field with the class its result is converted to. A Request carries one constant;
 * RequestBuilder.getRequestType hands getType to AbstractRemoteCall, which re-parses the reply's
 * result into that class. Many constants share a result class, so their replies must fit the same
 * shape. The service names fall under the prefixes web.general, web.file, web.fund, web.insurance,
 * web.health, web.donation, web.livelihood and web.other.
 */
package ir.alvivia.common.communication;

import com.google.gson.annotations.SerializedName;

import ir.alvivia.common.domains.AcademicStudyList;
import ir.alvivia.common.domains.AddressRegistryConstantList;
import ir.alvivia.common.domains.BankListResult;
import ir.alvivia.common.domains.CardList;
import ir.alvivia.common.domains.CheckGuarantorResult;
import ir.alvivia.common.domains.ConfirmGuaranteeResult;
import ir.alvivia.common.domains.DonationConstantsList;
import ir.alvivia.common.domains.EditTicketList;
import ir.alvivia.common.domains.FinalSubmitLoanResult;
import ir.alvivia.common.domains.FriendsList;
import ir.alvivia.common.domains.GuaranteeRequestBailsList;
import ir.alvivia.common.domains.GuaranteeRequestList;
import ir.alvivia.common.domains.GuarantorInfoList;
import ir.alvivia.common.domains.HealthQuestionList;
import ir.alvivia.common.domains.HealthTestList;
import ir.alvivia.common.domains.HealthTestMemberList;
import ir.alvivia.common.domains.HealthTestResultList;
import ir.alvivia.common.domains.InstallmentList;
import ir.alvivia.common.domains.InsurancePaymentList;
import ir.alvivia.common.domains.InsuranceSevenPercentDetailsList;
import ir.alvivia.common.domains.InsuranceSevenPercentList;
import ir.alvivia.common.domains.InsuranceStatusList;
import ir.alvivia.common.domains.InsuranceSummariesList;
import ir.alvivia.common.domains.LoanList;
import ir.alvivia.common.domains.MaeeshatYearDetails;
import ir.alvivia.common.domains.MaeeshatYearsList;
import ir.alvivia.common.domains.MasterRegisteryConstantList;
import ir.alvivia.common.domains.MessageList;
import ir.alvivia.common.domains.MohseninPermissionList;
import ir.alvivia.common.domains.OtherSubmitTicketConstantsList;
import ir.alvivia.common.domains.OutstandingRegistryConstantList;
import ir.alvivia.common.domains.PayList;
import ir.alvivia.common.domains.PayUrlList;
import ir.alvivia.common.domains.PermittedLoanUsages;
import ir.alvivia.common.domains.PermittedLoans;
import ir.alvivia.common.domains.PersonalInfoList;
import ir.alvivia.common.domains.PreLoginList;
import ir.alvivia.common.domains.ProfileList;
import ir.alvivia.common.domains.RegisterNewGuarantorResult;
import ir.alvivia.common.domains.RegularResultList;
import ir.alvivia.common.domains.RelatedPersonDetailConstantList;
import ir.alvivia.common.domains.RelatedPersonList;
import ir.alvivia.common.domains.ReleaseList;
import ir.alvivia.common.domains.RequestList;
import ir.alvivia.common.domains.RequestResult;
import ir.alvivia.common.domains.RequestedLoans;
import ir.alvivia.common.domains.SaveNewLoanResult;
import ir.alvivia.common.domains.StudyItemEdiDetails;
import ir.alvivia.common.domains.SubmitGuarantorResult;
import ir.alvivia.common.domains.SubmitTicketList;
import ir.alvivia.common.domains.SupplementaryPersonReports;
import ir.alvivia.common.domains.SupplementaryPersons;
import ir.alvivia.common.domains.SupplementaryState;
import ir.alvivia.common.domains.SupplementaryYears;
import ir.alvivia.common.domains.TempPhotoList;
import ir.alvivia.common.domains.TicketList;
import ir.alvivia.common.domains.TransactionList;
import ir.alvivia.common.domains.VasigheList;
import ir.alvivia.common.domains.VasigheSubmitResult;

public enum RequestType {
	/**
	 * Gson serialises the annotation value, not the constant name, so Login goes out as "service":
	 * "web.general.spWSLogin"; renaming the constant leaves the wire format unchanged.
	 */
	@SerializedName("web.general.spWSLogin")
	Login(ProfileList.class),
	/**
	 * PreLogin has its own PreLoginList result, while Login and GetProfile both decode into
	 * ProfileList.
	 */
	@SerializedName("web.general.PreLogin")
	PreLogin(PreLoginList.class),
	/**
	 * Shares ProfileList with Login, so both replies are read through one shape.
	 */
	@SerializedName("web.file.get_profile")
	GetProfile(ProfileList.class),
	@SerializedName("web.general.get_requests")
	GetRequestList(RequestList.class),
	/**
	 * Cancelling decodes into RequestList, the same type GetRequestList returns.
	 */
	@SerializedName("web.general.cancelRequest")
	CancelRequest(RequestList.class),
	@SerializedName("web.general.getPayList")
	GetPayList(PayList.class),
	/**
	 * With Object.class a scalar result passes through as parsed, while an object or array comes
	 * back as Gson's generic maps and lists rather than a domain type.
	 */
	@SerializedName("web.general.set_review")
	SetReview(Object.class),
	/**
	 * GetPayUrl and GetDonationPayUrl share PayUrlList, so one handler can read either reply.
	 */
	@SerializedName("web.general.getPayUrl")
	GetPayUrl(PayUrlList.class),

	@SerializedName("web.general.getLastRelease")
	GetLastRelease(ReleaseList.class),

	@SerializedName("web.file.get_messages")
	GetMessageList(MessageList.class),
	/**
	 * Marking a message read yields a MessageList, the same type as GetMessageList.
	 */
	@SerializedName("web.file.set_mark_read_message")
	SetMarkReadMessage(MessageList.class),

	@SerializedName("web.file.get_temp_photo")
	GetTempPhoto(TempPhotoList.class),
	/**
	 * The server sees the annotation value, not SetTempPhoto; its reply is read as the shared
	 * RegularResultList.
	 */
	@SerializedName("web.file.Sp_TbTempPic_Ins")
	SetTempPhoto(RegularResultList.class),
	@SerializedName("web.file.get_related_persons")
	GetRelatedPersonList(RelatedPersonList.class),
	/**
	 * GetRelatedPerson and GetRelatedPersonConstants both decode into
	 * RelatedPersonDetailConstantList.
	 */
	@SerializedName("web.file.getRelatedPerson")
	GetRelatedPerson(RelatedPersonDetailConstantList.class),
	@SerializedName("web.file.getRelatedPersonConstants")
	GetRelatedPersonConstants(RelatedPersonDetailConstantList.class),
	@SerializedName("web.file.setRelatedPerson")
	SetRelatedPerson(RegularResultList.class),
	/**
	 * Like most web.file setters here, its reply is read as RegularResultList, and only the
	 * getters have their own result types.
	 */
	@SerializedName("web.file.set_phone")
	SetPhoneNo(RegularResultList.class),
	/**
	 * Pairs with SetPersonalInfo; the getter reads PersonalInfoList, while the setter's reply is
	 * the generic RegularResultList.
	 */
	@SerializedName("web.file.spGetMember")
	GetPersonalInfo(PersonalInfoList.class),
	@SerializedName("web.file.spEditMember")
	SetPersonalInfo(RegularResultList.class),
	@SerializedName("web.file.getMasterRegistryConstants")
	GetMasterRegistryConstants(MasterRegisteryConstantList.class),
	@SerializedName("web.file.getOutstandingRegistryConstants")
	GetOutstandingRegistryConstants(OutstandingRegistryConstantList.class),

	@SerializedName("web.file.setTaught")
	SetTaught(RegularResultList.class),
	@SerializedName("web.file.getAddressRegistryConstants")
	GetAddressRegistryConstants(AddressRegistryConstantList.class),
	@SerializedName("web.file.setAddress")
	SetAddress(RegularResultList.class),
	/**
	 * The constant SetOutStanding is sent as setOutstanding2; code refers to the constant, the
	 * server only to this string.
	 */
	@SerializedName("web.file.setOutstanding2")
	SetOutStanding(RegularResultList.class),
	@SerializedName("web.file.setJobAndFinantialAbilityState")
	SetJobAndFinantialAbilityState(RegularResultList.class),
	/**
	 * Reading the list and reading one item's details use different classes: AcademicStudyList and
	 * StudyItemEdiDetails.
	 */
	@SerializedName("web.file.getClassicEducation")
	GetClassicEducation(AcademicStudyList.class),
	@SerializedName("web.file.getClassicEducationDetails")
	GetClassicEducationDetails(StudyItemEdiDetails.class),
	@SerializedName("web.file.setClassicEducation")
	SetClassicEducation(RegularResultList.class),

	@SerializedName("web.file.getFriends")
	GetFriendsList(FriendsList.class),
	@SerializedName("web.file.setFriends")
	SetFriendsList(RegularResultList.class),

	/**
	 * Among the web.fund calls, reads get their own list types, while check, cancel, delete and
	 * time-setting calls share RequestResult.
	 */
	@SerializedName("web.fund.getLoanList")
	GetLoanList(LoanList.class),
	@SerializedName("web.fund.getLoanInstallmentList")
	GetInstallmentList(InstallmentList.class),
	@SerializedName("web.fund.getCardList")
	GetCardList(CardList.class),
	@SerializedName("web.fund.getCardTransactionList")
	GetTransactionList(TransactionList.class),

	@SerializedName("web.fund.getPermitedLoanTypeList")
	GetPermittedLoanList(PermittedLoans.class),
	/**
	 * CheckLendPhasis1 and CheckLendPhasis2 both decode into RequestResult.
	 */
	@SerializedName("web.fund.checkLendPhasis1")
	CheckLendPhasis1(RequestResult.class),
	@SerializedName("web.fund.getLoanUsageTypeList")
	GetLoanUsageTypeList(PermittedLoanUsages.class),
	@SerializedName("web.fund.checkLendPhasis2")
	CheckLendPhasis2(RequestResult.class),
	@SerializedName("web.fund.submitLoanRequest")
	SubmitLoanRequest(SaveNewLoanResult.class),
	@SerializedName("web.fund.getLoanRequestList")
	GetLoanRequestList(RequestedLoans.class),
	@SerializedName("web.fund.cancelLoanRequest")
	CancelLoanRequest(RequestResult.class),
	/**
	 * Continuing a loan request returns RequestedLoans, the same type as GetLoanRequestList.
	 */
	@SerializedName("web.fund.continueLoanRequest")
	ContinueLoanRequest(RequestedLoans.class),
	@SerializedName("web.fund.getLoanGuarantor")
	GetLoanGuarantor(GuarantorInfoList.class),
	/**
	 * Member and non-member guarantor lookups share CheckGuarantorResult, so callers read both
	 * alike.
	 */
	@SerializedName("web.fund.getLoanMemberGuarantorDetail")
	GetLoanMemberGuarantorDetail(CheckGuarantorResult.class),
	@SerializedName("web.fund.getLoanNonMemberGuarantorDetail")
	GetLoanNonMemberGuarantorDetail(CheckGuarantorResult.class),
	@SerializedName("web.fund.RegisterLoanNonMemberGuarantor")
	RegisterLoanNonMemberGuarantor(RegisterNewGuarantorResult.class),
	@SerializedName("web.fund.submitLoanGuarantor")
	SubmitLoanGuarantor(SubmitGuarantorResult.class),
	@SerializedName("web.fund.deleteLoanGuarantor")
	DeleteLoanGuarantor(RequestResult.class),
	@SerializedName("web.fund.getBailDetails")
	GetBailDetails(VasigheList.class),
	/**
	 * GetBankList is the only entry here whose result class has the Result suffix on a list
	 * lookup; it is still converted like the others.
	 */
	@SerializedName("web.fund.getBankList")
	GetBankList(BankListResult.class),
	@SerializedName("web.fund.submitBail")
	SubmitBail(VasigheSubmitResult.class),
	@SerializedName("web.fund.deleteBail")
	DeleteBail(RequestResult.class),
	@SerializedName("web.fund.submitLoan")
	SubmitLoan(FinalSubmitLoanResult.class),
	@SerializedName("web.fund.getGuaranteeList")
	GetGuaranteeList(GuaranteeRequestList.class),
	@SerializedName("web.fund.getBailList")
	GetBailList(GuaranteeRequestBailsList.class),
	@SerializedName("web.fund.setTimeForLoan")
	SetTimeForLoan(RequestResult.class),
	/**
	 * Accepting and cancelling a guarantee both decode into ConfirmGuaranteeResult.
	 */
	@SerializedName("web.fund.acceptGuarantee")
	AcceptGuarantee(ConfirmGuaranteeResult.class),
	@SerializedName("web.fund.cancelGuarantee")
	CancelGuarantee(ConfirmGuaranteeResult.class),

	/**
	 * Each web.insurance call has its own result class; none are shared with other groups.
	 */
	@SerializedName("web.insurance.getSummaries")
	GetInsuranceSummaries(InsuranceSummariesList.class),
	@SerializedName("web.insurance.getStatus")
	GetInsuranceStatus(InsuranceStatusList.class),
	@SerializedName("web.insurance.getPaymentsReport")
	GetInsurancePaymentList(InsurancePaymentList.class),
	@SerializedName("web.insurance.getRealPaymentsGeneralReport")
	GetRealPaymentsGeneralReport(InsuranceSevenPercentList.class),
	@SerializedName("web.insurance.getRealPaymentsDetailReport")
	GetRealPaymentsDetailReport(InsuranceSevenPercentDetailsList.class),
	@SerializedName("web.insurance.getSupplementaryState")
	GetSupplementaryState(SupplementaryState.class),
	@SerializedName("web.insurance.getSupplementaryYears")
	GetSupplementaryYears(SupplementaryYears.class),
	@SerializedName("web.insurance.getSupplementaryPersons")
	GetSupplementaryPersons(SupplementaryPersons.class),
	@SerializedName("web.insurance.getSupplementaryReport")
	GetSupplementaryReport(SupplementaryPersonReports.class),

	/**
	 * Among the web.health calls, reads have their own list types, while setAnswers reuses the
	 * shared RequestResult.
	 */
	@SerializedName("web.health.getTestList")
	GetHealthTestList(HealthTestList.class),
	@SerializedName("web.health.getQuestions")
	GetHealthQuestionList(HealthQuestionList.class),
	@SerializedName("web.health.getTestMemberList")
	GetHealthTestMemberList(HealthTestMemberList.class),
	@SerializedName("web.health.getTestResultList")
	GetHealthTestResultList(HealthTestResultList.class),
	@SerializedName("web.health.setAnswers")
	SetHealthAnswers(RequestResult.class),

	@SerializedName("web.donation.getPayUrl")
	GetDonationPayUrl(PayUrlList.class),
	@SerializedName("web.donation.getDonationConstants")
	GetDonationConstants(DonationConstantsList.class),
	@SerializedName("web.donation.getMohseninPermission")
	GetMohseninPermission(MohseninPermissionList.class),
	/**
	 * The constants use the names GetMaeeshatYears and GetMaeeshatYearsDetails while the service
	 * names are under web.livelihood; only the annotation value reaches the server.
	 */
	@SerializedName("web.livelihood.getYears")
	GetMaeeshatYears(MaeeshatYearsList.class),
	@SerializedName("web.livelihood.getReportByYear")
	GetMaeeshatYearsDetails(MaeeshatYearDetails.class),
	@SerializedName("web.other.getSubmitTicketConstants")
	GetSubmitTicketConstants(OtherSubmitTicketConstantsList.class),
	@SerializedName("web.other.submitTicket")
	SubmitTicket(SubmitTicketList.class),
	/**
	 * The constant is spelled editTicket in lower case; RequestType.valueOf and code references
	 * must use exactly that spelling.
	 */
	@SerializedName("web.other.editTicket")
	editTicket(EditTicketList.class),
	/**
	 * Voting shares EditTicketList with editTicket.
	 */
	@SerializedName("web.other.submitTicketVote")
	SubmitTicketVote(EditTicketList.class),
	@SerializedName("web.other.getTicketList")
	GetTicketList(TicketList.class);

	/**
	 * Raw Class, so nothing checks at compile time that a listener's type matches the class given
	 * here.
	 */
	private RequestType(final Class type) {
		this.type = type;
	}

	/**
	 * Set once per constant in the constructor; no code here changes it afterwards.
	 */
	private Class type;

	/**
	 * Read by RequestBuilder.getRequestType to choose the class the reply's result is converted
	 * into.
	 */
	public Class getType() {
		return type;
	}

}
