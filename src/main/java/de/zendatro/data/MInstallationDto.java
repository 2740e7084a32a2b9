/*
 * Carries one installation record: a key, a creation timestamp, a version string, an IP text and a
 * start count, matching the columns MListeMitInstallationen reads and writes.
 */
package de.zendatro.data;

public class MInstallationDto {

	private String installkey;
	private String erstellt_tm;
	private String installedVersion;
	private String ip = "";
	/**
	 * -1 marks an object neither filled from the table nor created fresh; createNeueInstallation
	 * sets 1 instead.
	 */
	private int starts = -1;

	public String getInstallkey() {
		return installkey;
	}
	public void setInstallkey(String installkey) {
		this.installkey = installkey;
	}
	public String getErstellt_tm() {
		return erstellt_tm;
	}
	public void setErstellt_tm(String erstellt_tm) {
		this.erstellt_tm = erstellt_tm;
	}
	public String getInstalledVersion() {
		return installedVersion;
	}
	public void setInstalledVersion(String installedVersion) {
		this.installedVersion = installedVersion;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getStarts() {
		return starts;
	}
	public void setStarts(int starts) {
		this.starts = starts;
	}

}
