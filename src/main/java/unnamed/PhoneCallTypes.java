package unnamed;

public class PhoneCallTypes
{
    public enum PhoneNumberType
    {
        EPhoneNumberUnknown(-1)
        ,EPhoneNumberLocal(0)
        ,EPhoneNumberLocalCross(1)
        ,EPhoneNumberLocalIP(2)
        ,EPhoneNumberLongDistance(3)
        ,EPhoneNumberLongDistanceIP(4)
        ,EPhoneNumberInternational(5)
        ,EPhoneNumberInternationalIP(6)
        ,EPhoneNumberFree(7)
        ,EPhoneNumberSpecial(8)
        ,EPhoneNumberIVR(9)
        ,EPhoneNumberHKTW(10)
        ,EPhoneNumberHKTWIP(11)
        ,EPhoneNumberSysIp0Local(256)
        ,EPhoneNumberSysIp0Long(257)
        ,EPhoneNumberSysIp1Local(258)
        ,EPhoneNumberSysIp1Long(259)
        ,EPhoneNumberSysIp2Local(260)
        ,EPhoneNumberSysIp2Long(261)
        ,EPhoneNumberUserIp0Local(512)
        ,EPhoneNumberUserIp0Long(513)
        ,EPhoneNumberUserIp1Local(514)
        ,EPhoneNumberUserIp1Long(515)
        ,EPhoneNumberUserGroup(4096)
        ,EPhoneNumberUserGroup1(4097)
        ,EPhoneNumberUserGroup2(4098)
        ,EPhoneNumberUserGroup3(4099)
        ,EPhoneNumberUserGroup4(5000);
        private int code;
        PhoneNumberType(int _code)
        {
            code = _code;
        }
        
        public static PhoneNumberType [] copyValues()
        {
            return values().clone();
        }
        
        public int getCode()
        {
            return code;
        }
    }
    
    public enum ZftCallType
    {
        EZftCallUnknown(-1)
        ,EZftCallIn(0)
        ,EZftCallLocal(1)
        ,EZftCallRemote(2)
        ,EZftCallIp(3)
        ,EZftCallInUserDefine(4)
        ,EZftCallOutUserDefine(5)
        ,EZftCallRoamingCallInProvince(6)
        ,EZftCallRoamingRecvInProvince(7)
        ,EZftCallRoamingCallOutProvince(8)
        ,EZftCallRoamingRecvOutProvince(9);
        private int code;
        ZftCallType(int _code)
        {
            code = _code;
        }
        
        public static ZftCallType [] copyValues()
        {
            return values().clone();
        }
        
        public int getCode()
        {
            return code;
        }
    }
    
    public enum LogCallType
    {
        ELogCallIn
        ,ELogCallOut
    }
    
    public enum PhoneStatus
    {
        EPhoneStatusNormal
        ,EPhoneStatusRoamingIn
        ,EPhoneStatusRoamingOut;
        
        public static PhoneStatus [] copyValues()
        {
            return values().clone();
        }
    }
    
    public enum ZftFreeType
    {
        EZftFreeNone
        ,EZftFreeReceive
        ,EZftFreeLocal
        ,EZftFreeLong
        ,EZftFreeIP
        ,EZftFreeRoamingIn
        ,EZftFreeRoamingOut;
        
        public static ZftFreeType [] copyValues()
        {
            return values().clone();
        }
    }
}
