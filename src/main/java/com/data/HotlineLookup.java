/*
 * Resolves a phone number to a PhoneRecord, trying a built-in table of service numbers first and
 * falling back to a PhoneInfo lookup. resolve normalizes the input with PhoneNumberParser and
 * hands the normalized digits to findService, which binary-searches the static numberKeys array. A
 * hit takes its label from serviceNames at the same index. A miss, including any input that fails
 * to parse, builds the record from the fields PhoneInfo fills after fetchPhoneInfo.
 */
package com.data;

import android.content.Context;

class HotlineLookup {
	private Context context;
	private final String[] carrierNames = { "未知", "全球通", "动感地带", "神州行",
			"移动G3 ", "联通", "电信", "联通3G", "移动", "联通", "电信" };

	HotlineLookup(Context context) {
		this.context = context;
	}

	// Binary search over the sorted numberKeys; serviceNames holds the matching entry at the same index.
	private PhoneRecord findService(String phoneNumber) {
		
		int low, high, middle;
		PhoneRecord phoneRecord = null;
		
		
		try {
			
			// Non-digit text, null or a value beyond the long range throws NumberFormatException,
			// which the empty catch swallows, so the method returns null. Leading zeros vanish
			// here, so "0110" becomes 110 and matches the entry for 110.
			long key = Long.parseLong(phoneNumber);
			low = 0;
			// The search is only correct while numberKeys stays sorted ascending. serviceNames
			// must keep the same length and order, or a hit reads the wrong label or runs past its
			// end.
			high = numberKeys.length - 1;
			while (low <= high) {
				// Indices stay far below the int limit, so low + high cannot overflow. For
				// example, with low 0 and high 10 the probe is index 5.
				middle = (low + high) / 2;
				if (key < numberKeys[middle]) {
					high = middle - 1;
				} else if (key > numberKeys[middle]) {
					low = middle + 1;
				} else if (key == numberKeys[middle]) {
					// Only region, area and offset are set on a table hit; number is left
					// unassigned.
					phoneRecord = new PhoneRecord();
					phoneRecord.region = serviceNames[middle];
					phoneRecord.area = "";
					// A fixed 65535 in offset, together with the empty area, sets table hits apart
					// from fallback records, whose offset is copied from cityId.
					phoneRecord.offset = 65535;
					break;
				}
			}
		} catch(Exception e) {}
		return phoneRecord;
	}

	PhoneRecord resolve(String phoneNumber) {
		PhoneNumberParser parser = new PhoneNumberParser(phoneNumber);
		// The table is searched with the parser's normalized form of the number.
		PhoneRecord phoneRecord = findService(parser.getNormalizedNumber());
		
		// Null here covers both a number absent from the table and one that failed to parse in
		// findService.
		if(phoneRecord == null) {
			PhoneInfo cloudPhone = new PhoneInfo();
			// The fallback receives the raw input, not the normalized form used for the table
			// search.
			cloudPhone.fetchPhoneInfo(phoneNumber);
			phoneRecord = new PhoneRecord();
			// The cloud fields are copied without conversion: brandName goes to region, cityName
			// to area, provinceName to carrier and cityId to offset. Since both branches produce a
			// record, resolve returns null only if the fallback itself throws.
			phoneRecord.region = cloudPhone.brandName;
			phoneRecord.area = cloudPhone.cityName;
			phoneRecord.carrier = cloudPhone.provinceName;
			phoneRecord.offset = cloudPhone.cityId;
			phoneRecord.number = phoneNumber;
		}
		
		return phoneRecord;
	}
	
	/**
	 * Values above the int maximum need the L suffix to compile, as on the ten-digit and
	 * eleven-digit entries. Any new key must be inserted in sorted position, with its label at the
	 * matching index in serviceNames.
	 */
	private static long[] numberKeys = { 103, 108, 110, 112, 113, 114, 115, 116,
			117, 118, 119, 120, 122, 123, 124, 126, 127, 128, 160, 161, 162,
			163, 165, 166, 167, 168, 169, 170, 172, 173, 176, 177, 180, 181,
			184, 185, 189, 191, 192, 193, 196, 198, 199, 200, 201, 221, 300,
			600, 700, 800, 999, 1258, 1259, 1641, 1642, 1646, 2580, 2585,
			2588, 10000, 10001, 10010, 10011, 10050, 10060, 10070, 10086,
			11185, 11888, 12110, 12117, 12121, 12300, 12310, 12312, 12315,
			12318, 12319, 12320, 12321, 12330, 12333, 12336, 12345, 12348,
			12355, 12356, 12358, 12365, 12366, 12369, 12380, 12388, 12395,
			12580, 12591, 16300, 17987, 17999, 95033, 95115, 95116, 95118,
			95119, 95160, 95168, 95169, 95500, 95502, 95505, 95508, 95509,
			95511, 95512, 95515, 95516, 95518, 95519, 95522, 95528, 95533,
			95555, 95556, 95558, 95559, 95561, 95566, 95567, 95568, 95569,
			95577, 95580, 95585, 95588, 95589, 95590, 95595, 95596, 95598,
			95599, 95766, 95803, 95877, 95880, 95888, 95950, 95951, 95958,
			95963, 96010, 96011, 96014, 96015, 96102, 96110, 96113, 96121,
			96156, 96169, 96181, 96189, 96198, 96300, 96310, 96315, 96435,
			96528, 96677, 96678, 116114, 116311, 118114, 962110, 962218,
			962269, 962300, 962528, 962727, 962877, 1013089, 11838042,
			16009999, 23116647, 52510688, 52901111, 53828766, 62788177,
			62951860, 63847498, 95001100, 95105768, 400823823, 4006125880L,
			4006167616L, 4006222666L, 4006655660L, 4006698379L, 4006706666L,
			4006999999L, 4008100000L, 4008100999L, 4008111111L, 4008111313L,
			4008111666L, 4008123123L, 4008140081L, 4008155888L, 4008171888L,
			4008199199L, 4008201665L, 4008203639L, 4008208388L, 4008208820L,
			4008209868L, 4008228228L, 4008517517L, 4008800123L, 4008838888L,
			4008861888L, 4008866688L, 4008869888L, 4008878668L, 4008879988L,
			13800138000L, 18918910000L,
	};

	/**
	 * Each entry is the label for the numberKeys value at the same index, so inserting or removing
	 * a label here requires the same change there.
	 */
	private static String[] serviceNames = { "国际人工长途电话", "国际直拨受话人付费电话",
			"匪警", "0障碍自动受理", "国内人工长途挂号台", "查号台", "国际长途挂号台", "国内人工长途电话查询",
			"报时台", "效区人工长途挂号（农话人工挂号）", "火警台", "急救中心", "道路交通事故报警", "全国联网无线寻呼",
			"全国（含国际）联网无线寻呼", "国信省内寻呼人工台", "国信省内寻呼自动台", "国信省内寻呼人工汉字台",
			"人工电话声讯服务台", "电话网与分组网网间互联号（同步）", "电话网与分组网间互联号", "中国计算机互联网",
			"联通计算机互联网业务接入码", "市内电话语音信箱", "吉通计算机互联网业务接入码", "自动电话声讯服务台",
			"中国公众多媒体通信网", "国内长途话费查询台", "国内长途全自动障碍申告台", "国内产接制长途半自动挂号台",
			"长途电话业务咨询台", "国内长途半自动班长台", "中国电信服务质量监督电话", "山东省内智能网大众呼叫业务",
			"国内邮政编码查询", "国内邮政特快专递人工台", "移动电话服务台", "中国联通人工无线寻呼",
			"中国联通自动无线寻呼", "中国联通长途接入号", "中国网通长途接入号 ", "国信全国寻呼人工台",
			"中国电信高速寻呼自动台", "中国电话卡自动密码记帐长途直拨业务", "省内智能网电话卡", "气象综合信息服务台",
			"全国电话记帐卡呼叫业务", "智能网内虚拟专用网业务接入码", "省内智能网个人通信网号码", "国内被叫集中付费业务",
			"红十字会急救台", "数字移动通信网GSM短消息业务中心人工台", "数字移动通信网GSN短消息业务中心自动台",
			"电子信箱业务网", "电子数据互换业务网chinaedi", "可视图文 ", "民航信息查询台",
			"铁路信息查询台 ", "股市通电话委托查询台", "中国电信客户服务中心", "电信自助服务热线",
			"中国联通客户服务热线", "中国联通充值专线", "中国铁通客户服务 ", "中国网通客户服务热线",
			"中国卫通", "中国移动客户服务 ", "国内邮政特快专递", "中国电信充值付费", "公安短信报警",
			"报时服务", "天气预报", "电信用户申诉中心", "机构编制违规举报热线", "保护知识产权举报",
			"消费者申诉举报电话", "文化市场综合执法", "建设系统特殊服务热线", "公共卫生公益投诉和举报",
			"网络不良与垃圾信息举报", "知识产权举报投诉", "劳保咨询热线", "国土资源违法举报电话", "市长热线",
			"法律服务", "青少年法律与心理咨询热线", "阳光计生热线 ", "价格监督举报", "产品质量投诉热线 ",
			"税务局通用电话", "环保举报投诉电话", "组织部专用举报热线", "中央纪检监察机关", "水上搜救专用电话",
			"中国移动特色服务热线", "全国无线自动短消息业务", "中国公众多媒体通信网接入码",
			"全国17987电子彩票业务平台", "海关总属接入码", "库而益科技实业有限公司", "国际长途咨询", "西安莫林数码科技有限公司",
			"中企网络呼叫中心", "森林火警", "上海莱斯达航空服务有限公司", "昊远金脉声讯台自动",
			"昊远金脉声讯台人工", "太平洋保险", "永安保险", "天安保险", "广发银行", "华泰财产保险股份有限公司",
			"中国平安保险", "中国平安财产保险 ", "合众人寿", "中国银联股份有限公司", "中国财产保险",
			"中国人寿保险公司服务热线", "太康人寿保险公司服务热线", "上海浦发银行热线", "中国建设银行客户服务",
			"招商银行电话银行 ", "华安财产保险股份有限公司", "中信实业银行客服咨询热线 ", "交通银行客户服务 ",
			"兴业银行客户服务中心 ", "中国银行客户服务", "新华人寿保险公司服务热线", "中国民生银行客服咨询热线 ",
			"安邦保险", "华夏银行客户咨询热线 ", "邮政储蓄银行热线", "中华联合财险", "中国工商银行客户服务",
			"太平人寿", "中国大地财产保险股份有限公司", "中国光大银行客户服务 ", "民生人寿", "红十字会",
			"中国农业银行客户服务", "中国电信服务专区", "润迅通信发展有限公司", "广电集团", "润声ISP",
			"深圳讯业", "中北通信有限公司人工", "中北通信有限公司自动", "亚太八方通信公司人工",
			"北京首都在线", "AD", "智能公话业务（人工）", "智能公话业务", "UAN", "国税局偷漏税举报热线",
			"天华寻呼台(自动)", "上海百益航空服务有限公司", "气象局", "社区公共服务呼叫热线",
			"北京银行服务热线", "气象局", "北京农村商业银行", "农村信用联社热线", "烟草局投诉电话",
			"城管执法", "北京消费者协会咨询投诉电话", "中国联通长途接入号", "宁波银行-宁波/杭州/南京/深圳分行",
			"安华农业保险股份有限公司", "地税局偷漏税举报热线", "中国网通查号台", "气象服务热线 ",
			"中国电信号码百事通", "公安热线 ", "医保服务热线 ", "网上二手房咨询 ", "再生资源回收交投 ",
			"宁波银行-上海分行", "食品药品监督热线 ", "有线电视中心 ", "中国联通话费查询", "北京电线无线信号测试",
			"上海骨髓捐献热线", "教育热线 ", "社情民意热线 ", "环卫热线 ", "公积金咨询", "广播电台市长热线栏目组 ",
			"市中毒控制中心咨询热线 ", "住宅质量保障热线 ", "住房公积金声讯查询电话 ", "海康人寿", "肯德基宅急送",
			"中国移动手机钱包客服", "人人网热线", "佳能（CANON）有限公司", "联想报修电话",
			"四通鸿运搬家公司服务热线", "天平汽车保险股份有限公司", "海尔集团", "索尼爱立信", "国航客服热线",
			"顺丰快递服务热线", "阿里巴巴披萨外送", "长虹集团", "必胜客宅急送", "美国西北航空公司热线", "真伪查询热线",
			"一汽大众客服热线", "北汽福田", "尼康客户支持中心服务热线", "雅漾Avene", "UPS快运", "DHC服务热线",
			"TNT快递", "小天鹅洗衣机全国服务热线", "麦当劳麦乐送", "诺基亚服务热线", "奇瑞汽车", "联邦快递",
			"东风雪铁龙", "吉利汽车", "百丽集团客服热线", "昌河汽车服务热线", "移动充值专线",
			"中国电信国际漫游全球客服", };

}
