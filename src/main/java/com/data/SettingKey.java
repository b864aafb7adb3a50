/*
 * Enumerates 108 setting keys with no fields or methods, so each constant carries only its name
 * and its ordinal. Constants sit in blocks that share a name prefix, such as the phone number
 * group, IP call, discount period and call fee keys. Declaration order fixes the ordinals and the
 * order of values(), so inserting or moving a constant shifts every later ordinal.
 */
package com.data;

public enum SettingKey {
	ESettingPhoneNumGroupOnOff,
	ESettingPhoneNumGroup0,
	ESettingPhoneNumGroup1,
	ESettingPhoneNumGroup1CallIn,
	ESettingPhoneNumGroup1CallOut,
	ESettingPhoneNumGroup2,
	ESettingPhoneNumGroup2CallIn,
	ESettingPhoneNumGroup2CallOut,

	/**
	 * ESettingBaseOnoff has ordinal 8, following the eight phone number group keys at ordinals 0
	 * to 7.
	 */
	ESettingBaseOnoff,
	ESettingBaseTcname,
	ESettingBaseTcfee,
	ESettingBaseLocalCallout,
	ESettingBaseLocalCallin,
	ESettingBasePlusFee,

	ESettingLongCallHome,
	ESettingLongCallHongKong,
	ESettingLongCallAbroad,
	ESettingLongCallHongKongIP,
	ESettingLongCallAbroadIP,

	ESettingIPOnOff,
	ESettingIP1Header,
	ESettingIP1LongCall,
	ESettingIP1LocalCall,
	ESettingIP2Header,
	ESettingIP2LongCall,
	ESettingIP2LocalCall,

	/**
	 * The discount period keys span ordinals 26 to 36.
	 */
	ESettingDiscountPeriodOnOff,
	ESettingDiscountPeriodStart1,
	ESettingDiscountPeriodEnd1,
	ESettingDiscountPeriodStart2,
	ESettingDiscountPeriodEnd2,
	ESettingDiscountPeriodAllDay,
	ESettingDiscountPeriodHoliday,
	ESettingDiscountPeriodLocalCall,
	ESettingDiscountPeriodCallIn,
	ESettingDiscountPeriodLongCall,
	ESettingDiscountPeriodIpCall,


	ESettingFreeOnoff,
	ESettingFreeLocalCallMint,
	ESettingFreeCallinMint,

	ESettingFreeLongCallMint,

	ESettingFreeGprs,
	ESettingFreeGprsType,
	ESettingFreeSms,

	ESettingFreeMint1,
	ESettingFreeMint1Type,
	ESettingFreeMint2,
	ESettingFreeMint2Type,
	ESettingFreeMint3,
	ESettingFreeMint3Type,
	ESettingFreeMint4,
	ESettingFreeMint4Type,
	
	ESettingRoamingCallinInp,
	ESettingRoamingCalloutInp,
	ESettingRoamingSms,
	ESettingRoamingCallinOutp,
	ESettingRoamingCalloutOutp,
	
	/**
	 * The call fee keys occupy ordinals 57 to 67.
	 */
	ESettingCallFeeOnOff,
	ESettingCallFeeTPoint,
	ESettingCallFeeTransparency,
	ESettingCallFeeBackgroupColor,
	ESettingCallFeeFont,
	ESettingCallFeeFontColor,
	ESettingCallFeeFontSize,
	ESettingCallFeeKeepTime,
	ESettingCallFeeLongKey,
	ESettingCallFeeNewFontSize,
	ESettingCallFeeNewTPoint,

	ESettingFlowupRemindOnOff,
	ESettingCostupRemindOnOff,
	ESettingAutoStartOnOff,

	ESettingsAutoUpdateType,
	ESettingsAutoUpdateTime,
	ESettingsAutoUpdateInterval, 
	ESettingsAutoQueryType,
	ESettingsAutoQueryTime,
	ESettingsAutoQueryWeekday,
	ESettingsAutoQueryFrequency,
	ESettingsAutoQuerySilentMinutes,
	ESettingsUpLimitSSHF,
	ESettingsUpLimitSSYE,
	ESettingsUpLimitGPRS,

	ESettingSmsBlockOnOff,
	ESettingSmsBlockWhiteList,

	ESettingBalanceDay,

	ESettingSmsOnoff,
	ESettingSmsinter,
	ESettingSmsout,

	ESettingRomaingStatsOnoff,
	ESettingRomaingStatsInout,

	ESettingCalllogTrimOnoff,

	ESettingAutoIpCallOnoff,
	ESettingAutoIpCallIpHeader,
	ESettingAutoIpCallNotAreas,
	ESettingAutoIpCallNotNumbers,
	
	ESettingRemainFreeMint1,
	ESettingRemainFreeMint2,
	ESettingRemainFreeMint3,
	ESettingRemainFreeMint4,
	ESettingRemainFreeSms,

	ESettingHungupTip,
	ESettingHungupKeepTime,
	ESettingHungupLeft,
	ESettingHungupTop,
	ESettingHungupRight,
	ESettingHungupBottom,
	ESettingCallHungup,
	/**
	 * ESettingAutoStart is the last constant, at ordinal 107; appending after it leaves every
	 * existing ordinal unchanged.
	 */
	ESettingAutoStart
}
