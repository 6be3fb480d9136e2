package com.bravatix.models;

/**
 * Gateway specific details of a particular account holder.
 */
public class GatewayBankAccountInformation {
	
	/**
	 * There are no serialization annotations; values enter only through the setters.
	 */
	private String mCustomerName;
	private String mAccountNumber;
	private String mIfscCode;
	private String mPanNumber;
	
	/**
	 * name that is asscoiated with the bank account
	 * @return
	 */
	public String getCustomerName() {
		return mCustomerName;
	}

	/**
	 * account number of the bank account
	 * @return
	 */
	public String getAccountNumber() {
		return mAccountNumber;
	}

	/**
	 * IFSC code of the bank
	 * @return
	 */
	public String getIfscCode() {
		return mIfscCode;
	}
	
	/**
	 * PAN code of the account holder
	 * @return
	 */
	public String getPanNumber() {
		return mPanNumber;
	}

	/**
	 * name that is asscoiated with the bank account
	 * @param customerName
	 */
	public void setCustomerName(String customerName) {
		this.mCustomerName = customerName;
	}

	/**
	 * account number of the bank account
	 * @param accountNumber
	 */
	public void setAccountNumber(String accountNumber) {
		this.mAccountNumber = accountNumber;
	}

	/**
	 * IFSC code of the bank
	 * @param ifscCode
	 */
	public void setIfscCode(String ifscCode) {
		this.mIfscCode = ifscCode;
	}

	/**
	 * PAN code of the account holder
	 * @param panNumber
	 */
	public void setPanNumber(String panNumber) {
		this.mPanNumber = panNumber;
	}

	/**
	 * All four fields are printed as stored, with null shown as "null".
	 */
	@Override
	public String toString() {
		StringBuilder string = new StringBuilder();
		string.append("\n$$$$$$$$$$$$$$$$$$$$$$$$$$");
		string.append("\nCustomer Name : " + mCustomerName + "\n");
		string.append("Account Number : " + mAccountNumber + "\n");
		string.append("IFSC code : " + mIfscCode + "\n");
		string.append("PAN : " + mPanNumber + "\n");
		string.append("$$$$$$$$$$$$$$$$$$$$$$$$$$\n");
		return string.toString();
	}

}
