/*
 * Plain holder for one tally row in the reassignment list: tally number, tally id, date and
 * assigned user, all kept as strings. The fields are public and can also be reached through
 * matching getters and setters.
 */
package com.example.safexpresspropeltest.reasign;

public class ReasignTallyData {

	public String tallyNo,tallyId,date,asignUser;
	
	public ReasignTallyData(String tallyNo,String tallyId,String date,String asignUser){
		this.tallyNo = tallyNo;
		this.tallyId = tallyId;
		this.date = date;
		this.asignUser = asignUser;
	}

	public String getTallyNo() {
		return tallyNo;
	}

	public void setTallyNo(String tallyNo) {
		this.tallyNo = tallyNo;
	}

	public String getTallyId() {
		return tallyId;
	}

	public void setTallyId(String tallyId) {
		this.tallyId = tallyId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAsignUser() {
		return asignUser;
	}

	public void setAsignUser(String asignUser) {
		this.asignUser = asignUser;
	}
	
}
