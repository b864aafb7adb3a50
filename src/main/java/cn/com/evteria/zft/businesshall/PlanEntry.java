package cn.com.evteria.zft.businesshall;

/**
 * One row of the plan ranking (Tcph): the plan's decoded texts and its rank. Sorting puts the
 * highest rank first.
 */
class PlanEntry implements Comparable<PlanEntry> {
	private String title, content, dataContent, openSms, smsContent, detail;
	private int rank;

	PlanEntry(String title, String content, String dataContent, String openSms, String smsContent, String detail, int rank) {
		this.title = title;
		this.content = content;
		this.dataContent = dataContent;
		this.openSms = openSms;
		this.smsContent = smsContent;
		this.detail = detail;
		this.rank = rank;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDataContent() {
		return dataContent;
	}

	public String getOpenSms() {
		return openSms;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public String getDetail() {
		return detail;
	}

	public int getRank() {
		return rank;
	}

	@Override
	public int compareTo(PlanEntry other) {
		return other.rank < rank ? -1 : (other.rank == rank ? 0 : 1);
	}
}
