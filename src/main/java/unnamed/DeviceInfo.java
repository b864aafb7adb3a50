/*
 * Holds identifying and network details of a handset as plain strings, each read and written only
 * through its own getter or setter. imei is the only field with no initial value, so getImei
 * returns null until setImei runs, while the rest start as an empty string or a fixed code.
 */
package unnamed;

public class DeviceInfo
{
    private String imei;
    private String simSerial = "";
    private String deviceId = "";
    private String model = "";
    private String osVersion = "";
    private String brand = "";
    private String manufacturer = "";
    private String androidId = "";
    private String phoneNumber = "";
    private String appVersion = "";
    private String channel = "";
    private String mcc = "310";
    private String mnc = "260";
    /**
     * Computed once when the object is built from the initial mcc and mnc, so "310" + "260" gives
     * "310260"; later calls to setMcc or setMnc leave it unchanged, and only setMccMnc replaces
     * it.
     */
    private String mccMnc = this.mcc + this.mnc;
    private String extra = "";

    public String getImei(){
  	  return this.imei;
    }

    public void setImei(String imei)
    {
      this.imei = imei;
    }

    public String getSimSerial()
    {
      return this.simSerial;
    }

    public void setSimSerial(String simSerial)
    {
      this.simSerial = simSerial;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getModel()
    {
        return this.model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    public String getOsVersion()
    {
        return this.osVersion;
    }

    public void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
    }

    /**
     * This class declares no setter for brand, manufacturer or appVersion, so their getters return
     * the initial empty string.
     */
    public String getBrand()
    {
        return this.brand;
    }

    public String getManufacturer()
    {
      return this.manufacturer;
    }

    public String getAndroidId()
    {
        return this.androidId;
    }

    public void setAndroidId(String androidId)
    {
        this.androidId = androidId;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber()
    {
        return this.phoneNumber;
    }

    public String getChannel()
    {
        return this.channel;
    }

    public void setChannel(String channel)
    {
        this.channel = channel;
    }

    public String getMcc()
    {
        return this.mcc;
    }

	/**
	 * Changes only mcc; mccMnc is a separate field and must be set with setMccMnc to match.
	 */
	public void setMcc(String mcc)
	{
		this.mcc = mcc;
	}

	public String getMnc()
	{
		return this.mnc;
	}

	public void setMnc(String mnc)
	{
		this.mnc = mnc;
	}

	public String getMccMnc()
	{
		return this.mccMnc;
	}

	public void setMccMnc(String mccMnc)
	{
		this.mccMnc = mccMnc;
	}

	public String getAppVersion() {
		return this.appVersion;
	}

	public String getExtra()
	{
		return this.extra;
	}

	public void setExtra(String ext) {
		this.extra = ext;
	}
}
