/*
 * Provides static device-control calls for power rails, relays, RS485 mode, Wiegand output, LEDs,
 * backlight, sensors, vendor storage and barcode reads, and most of them end in native methods
 * from the posutil library. Per model, each call picks a native method, a FaceUtil call, a shell
 * command or a sysfs read, using internalModel, which is read once from the ro.internal.model
 * system property. Static synchronized methods all lock on the class, so those hardware calls run
 * one at a time across threads. Instances built with a Context add two features that keep state.
 * One is Wiegand input, delivered through a broadcast receiver or a WiegandRd_Utils listener, and
 * registerBroadcastWiegandInput must run before getWiegandInput. The other is a serial-port IR
 * calibration session that startAdjustIR opens, a background thread parses and reports through
 * AdjustIrCallback, and stopAdjustIR closes.
 */
package com.common.pos.api.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.common.face.api.FaceUtil;
import com.common.face.api.WiegandRd_Utils;
import com.common.face.api.WiegandRdlistener;
import com.telpo.tps550.api.serial.Serial;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

public class PosUtil {

	/**
	 * Set during class initialization, before the static block loads the native library; this
	 * works because getProperty uses reflection only. Every model branch below compares against
	 * this cached string, so later property changes are not seen, and a missing property matches
	 * none of the model names, which sends calls down the generic paths.
	 */
	private static String internalModel = getInternalModel();

	/**
	 * Calls the hidden SystemProperties.get(key, default) through reflection; any failure (class
	 * or method not found, invocation error) is printed and the caller's default is returned.
	 */
	private static String getProperty(String key, String defaultValue) {
		String prop = defaultValue;
		try {
			Class<?> classType = Class.forName("android.os.SystemProperties");
			Method method = classType.getMethod("get", new Class[]{String.class, String.class});
			// get is static, so the receiver argument passed to invoke is ignored.
			prop = (String)(method.invoke(classType, new Object[]{key, defaultValue}));
		} catch (Exception e) {  
			e.printStackTrace(); 
		}
		return prop;
	}
	
	/**
	 * Calls SystemProperties.set through reflection; errors are only logged and printed, so
	 * callers get no success or failure signal.
	 */
	public static void setProperty(String property,String value) {
		try { 
             Class<?> classType = Class.forName("android.os.SystemProperties");  
             Method setMethod = classType.getDeclaredMethod("set", new Class<?>[] { String.class , String.class}); 
             setMethod.invoke(null, new Object[] { property,value });  
        }catch (Exception e) {  
        	Log.i("tagg", "E = "+e.getMessage());
             e.printStackTrace();  
         }
	}
	public static String getInternalModel() {
		return getProperty("ro.internal.model", "");
	}
	/**
	 * 设备设备上电  断电
	 * @param power 0 断电 1 上电
	 * @return 1 成功 其他失败
	 */
	public static synchronized int setCameraPower(int whichCamera,int power){
		// 0 selects the main camera, 1 the IR camera, and any other index returns -1 without
		// touching hardware.
		if(whichCamera == 0){
			return setCameraPower(power);
		}else if (whichCamera == 1) {
			return setIRCameraPower(power);
		}
		return -1;
	}
	public static synchronized int setCameraPower(int power){
		// On this model the camera power is switched through the USB hub reset instead of the
		// camera native call.
		if("TPS401B".equals(internalModel)){
			return resetUsbHub(power);
		}else {
			return setCameraPowerJNI(power);
		}
	}
	private static synchronized native int setCameraPowerJNI(int power);
	/**
	 * 设备设备上电  断电
	 * @param power 0 断电 1 上电
	 * @return 1 成功 其他失败
	 */
	public static synchronized native int setIRCameraPower(int power);
	
	public static synchronized native int setLanPower(int power);
	/**
	 * OTG 上电 断电
	 * @param on 0 断电 1 上电
	 * @return 1 success
	 */
	public static synchronized native int setOTGPower(int on);
	/***
	 * 继电器上电断电
	 * @param power 0 断电 1 上电
	 * @return 1 成功 其他失败
	 */
	public static synchronized int setRelayPower(int power){
		// This recursion ends: setRelayPower(1, power) goes to FaceUtil because the model check
		// there matches too, and for other models it returns straight to the native call below.
		if("TPS970".equals(internalModel)) return setRelayPower(1, power);
		return setRelayPowerJNI(power);
	}
	private static synchronized native int setRelayPowerJNI(int power);
	
	/***
	 * 继电器上电断电
	 * @param power 0 断电 1 上电
	 * @return 1 成功 其他失败
	 */
	public synchronized static int setRelayPower1(int power){
		if("TPS970".equals(internalModel)){
			return setRelayPower(2, power);
		}if(getProperty("ro.board.platform", "rk").contains("rk")){
			if("TPS967".equals(internalModel))
				return setRelayPower2TPS967(power);
			else
				return setRelayPower2RK(power);
		}else{
			return setRelayPower2Qualcomm(power);
		}
	}
	private static synchronized native int setRelayPower2RK(int power);
	
	private static synchronized native int setRelayPower2TPS967(int power);
	
	public static synchronized native int setRelayPower2Qualcomm(int power);
	
	/**
	 * Relay index 1 or 2 goes to the matching single-relay method on most models; only TPS970
	 * forwards any index to FaceUtil.RelaysSet, so for example num 3 returns -1 elsewhere.
	 */
	public static synchronized int setRelayPower(int num,int power) {
		if(num == 1){
			if("TPS970".equals(internalModel))  return FaceUtil.RelaysSet(1, power);
			return setRelayPower(power);
		}else if(num == 2){
			if("TPS970".equals(internalModel))  return FaceUtil.RelaysSet(2, power);
			return setRelayPower1(power);
		}else{
			if("TPS970".equals(internalModel))  return FaceUtil.RelaysSet(num, power);
			return -1;
		}
	}
	/**
	 * 
	 * @param num 1 :usb	2:psam
	 * @return	1 success
	 */
	public static synchronized int selectRS485_RS232(int num) {
		// Same native call as setUsbPsamPower; the mode number is passed through unchanged.
		return setUsbPsamPower(num);
	}
	public static synchronized native int setUsbPsamPower(int num);
	
	/**
	 * @param type 0 = RS232_2 and 1 = RS485
	 * @return 1 成功
	 */
	public static synchronized int setRs485Status(int type) {
		if("TPS970".equals(internalModel))  return FaceUtil.RS485SetMode(type);
		
		// The native layer takes the per-byte delay in microseconds, and 100000 here is 100 ms.
		// The TPS970 path takes no delay at all.
		return setRs485StatusJNI(type, 100000);
	}
	private static synchronized native int setRs485StatusJNI(int type,int sendDelayUs);
	/**
	 * @param type 0 = RS232_2 and 1 = RS485
	 * @param sendDelayMs 每个字节发送间隔 ms
	 * @return 1 成功
	 * 针对产生拆包 设置每个字节发送间隔时间
	 */
	public static synchronized int setRs485Status(int type,int sendDelayMs) {
		// Converts milliseconds to microseconds, so 3 becomes 3000. This overload has no TPS970
		// branch and always uses the native call.
		return setRs485StatusJNI(type, sendDelayMs*1000);
	}
	/**
	 * 卡号 26bit 韦根输出
	 * @param data 此函数接收的是已经转换为INT型的卡号
	 */
	public static synchronized int getWg26Status(long data) {
		// On TPS970 the frame length is set right before each send, so 26-, 32- and 34-bit outputs
		// can be mixed between calls.
		if("TPS970".equals(internalModel)){
			FaceUtil.WiegandSetBitLength(26);
			return FaceUtil.WiegandSend(data);
		}
		
		return getWg26StatusJNI(data);
	}
	private static synchronized native int getWg26StatusJNI(long data);
	/**
	 * 卡号 32bit 韦根输出
	 * @param data 此函数接收的是已经转换为INT型的卡号
	 */
	public static synchronized int getWg32Status(long data) {
		if("TPS970".equals(internalModel)){
			FaceUtil.WiegandSetBitLength(32);
			return FaceUtil.WiegandSend(data);
		}
		return getWg32StatusJNI(data);
	}
	private static synchronized native int getWg32StatusJNI(long data);
	
	/**
	 * 卡号 34bit 韦根输出
	 * @param data 此函数接收的是已经转换为INT型的卡号
	 */
	public static synchronized int getWg34Status(long data) {
		if("TPS970".equals(internalModel)){
			FaceUtil.WiegandSetBitLength(34);
			return FaceUtil.WiegandSend(data);
		}
		
		return getWg34StatusJNI(data);
	}
	private static synchronized native int getWg34StatusJNI(long data);
	/**
	 * @param cardNumBin 任意长度的二进制数，长度小于等于128  此方法默认以每次输出100us 时间间隔2000us
	 * @return <0 失败
	 */
	public static synchronized int sendSpecialWG(String cardNumBin) {
		Log.d("tagg", "sendSpecialWG > cardNumBin["+cardNumBin+"]");
		if("TPS970".equals(internalModel)){
			// The frame length is the string length and the value is parsed in base 2, so the
			// string must hold only 0 and 1 and fit in a signed long, or Long.parseLong throws.
			FaceUtil.WiegandSetBitLength(cardNumBin.length());
			return FaceUtil.WiegandSend(Long.parseLong(cardNumBin,2));
		}
		// Uses a 100 us pulse width and a 2000 us interval; the three-argument overload checks the
		// string and both timings.
		return sendSpecialWG(cardNumBin,100, 2000);
	}
	public static synchronized int sendSpecialWG(String cardNumBin,int bit) {
		// Only 48 builds a framed code with parity; any other value sends cardNumBin as given, and
		// bit is not used.
		if(bit == 48){
			Log.d("tagg", "48 cardNumBin["+cardNumBin+"]");
			//			共48bit：第1位奇校验位，第2位偶校验位，中间22位厂商代码（此处仅作填充），随后23位卡号，最后1位奇校验位
			String evenParity = "0",oddParity2 = "0",factoryID = "0000000000000000000000",oddParity1 = "0";
			// Left-pads the card number with zeros to 23 bits; for example "101" becomes 20 zeros
			// followed by 101.
			while (cardNumBin.length()<23) {
				cardNumBin = "0" + cardNumBin; 
			}
			// A longer value keeps only its last 23 bits, the low-order end.
			if(cardNumBin.length() > 23){
				cardNumBin = cardNumBin.substring(cardNumBin.length()-23, cardNumBin.length());
			}
			
			// First assembly with placeholder parity bits; its length is 1+1+22+23+1 = 48, which
			// matches both mask arrays.
			String allWG = oddParity2+evenParity+factoryID+cardNumBin+oddParity1;

			// Mask arrays: a nonzero entry at index j puts character j of allWG into that parity
			// group, and zero leaves it out. Both arrays have 48 entries and are indexed by the
			// same j, and indices 0, 1 and 47 are zero in both, so the parity slots never count
			// toward themselves.
			int[] evenNum = {
					0,0,0,3,4,0,6,7,0,9,10,0,12,13,0,15,16,0,18,19,0,
					21,22,0,24,25,0,27,28,0,30,31,0,33,34,0,36,37,0,39,
					40,0,42,43,0,45,46,0
			};
			int[] oddNum = {
					0,0,2,3,0,5,6,0,8,9,0,11,12,0,14,15,0,17,18,0,20,
					21,0,23,24,0,26,27,0,29,30,0,32,33,0,35,36,0,38,39,
					0,41,42,0,44,45,0,0
			};
			String countEvenString = "";
			String countOddString1 = "";
			for (int j = 0; j < evenNum.length; j++) {
				if(evenNum[j] != 0)
					countEvenString = countEvenString + allWG.charAt(j);
				if(oddNum[j] != 0)
					countOddString1 = countOddString1 + allWG.charAt(j);
			}
			int evenCount = 0;
			for (int i = 0; i < countEvenString.length(); i++) {
				if('1' ==  countEvenString.charAt(i)){
					evenCount = evenCount+1;
				}
			}
			Log.d("tagg", "countEvenString["+countEvenString+"] eventCount["+evenCount+"]");
			// Sets evenParity so that the selected bits plus the parity bit hold an even number of
			// ones; for example 5 ones gives "1".
			if(evenCount%2 == 0){
				evenParity = "0";
			}else{
				evenParity = "1";
			}
			int odd1Count = 0;
			for (int i = 0; i < countOddString1.length(); i++) {
				if('1' ==  countOddString1.charAt(i)){
					odd1Count = odd1Count+1;
				}
			}
			Log.d("tagg", "countOddString1["+countOddString1+"] odd1Count["+odd1Count+"]");
			// Odd parity works the opposite way: 4 ones gives "1", which makes 5.
			if(odd1Count%2 == 0){
				oddParity1 = "1";
			}else{
				oddParity1 = "0";
			}
			// The leading odd parity covers the other 47 bits, including the two parity bits just
			// found, so it must be computed after them.
			String countOddString2 = evenParity+factoryID+cardNumBin+oddParity1;
			int odd2Count = 0;
			for (int i = 0; i < countOddString2.length(); i++) {
				if('1' ==  countOddString2.charAt(i)){
					odd2Count = odd2Count+1;
				}
			}
			Log.d("tagg", "countOddString2["+countOddString2+"] odd2Count["+odd2Count+"]");
			if(odd2Count%2 == 0){
				oddParity2 = "1";
			}else{
				oddParity2 = "0";
			}
			// Rebuilds the frame with the real parity bits in place of the placeholders.
			allWG = oddParity2+evenParity+factoryID+cardNumBin+oddParity1;
			Log.d("tagg", "allWG["+allWG+"]\n"
					+ "oddParity2["+oddParity2+"]\n"
							+ "evenParity["+evenParity+"]\n"
									+ "factoryID["+factoryID+"]\n"
											+ "cardNumBin["+cardNumBin+"]\n"
													+ "oddParity1["+oddParity1+"]\n" +
					" ");
			// Sends through the one-argument overload, so TPS970 sends a 48-bit frame through
			// FaceUtil and other models use the default timings.
			return sendSpecialWG(allWG);
		}else{
			return sendSpecialWG(cardNumBin);
		}
	}

	private static synchronized native int specialWG(String cardNumBin,int length,int time_width,int time_val);
	/**
	 * Returns true only when every character is '0' or '1'; an empty string passes here but is
	 * rejected by the length check in the caller.
	 */
	private static boolean isBin(String cardNumBin){
		boolean isOK = true;
		for (int i = 0; i < cardNumBin.length(); i++) {
			if(cardNumBin.charAt(i) != '1' && cardNumBin.charAt(i) != '0'){
				isOK = false;
				break;
			}
		}
		return isOK;
	}
	
	/**
	 * 扫描接口M3580A BlackMSDScanManager
	 * @param timeout 超时时间 ms
	 * @return 超时时间内接收到就返回 否则抛出异常
	 */
	public static synchronized String barcode_scaner(int timeout) throws Exception{
		// 2048 bytes is the largest reply that can be returned.
		byte[] data = new byte[2048];
		int length = decodeRead(timeout, data);
		if(length < 0)
		{
			// A native result of -2 means timeout and any other negative value means a read error;
			// both are raised as exceptions.
			if(length == -2) throw new Exception("Read Timeout");
			else throw new Exception("Read Error");
		}
		// Only the first length bytes are decoded as UTF-8, and a zero length gives an empty
		// string.
		return new String(data, 0, length, "UTF-8");
	}
	private static native int decodeRead(int timeout,byte[] data);
	
	private static synchronized native String readVendorStorage(int zdy_id);
	private static synchronized native int  readVendorStorage2(int zdy_id,byte[] data);
	//返回值 -1 写入失败 其他代表写入信息size
	private static synchronized native int writeVendorStorage(String storage,int size,int zdy_id);
	
	/**
	 * 对VendorStorage中32个 用户自定义信息分区进行读操作，一次最多可以读取512字节
	 * @param VendorStorageID 用户自定义信息 分区的id
	 * @return 返回读取到的字符串，错误 返回null
	 */
	public static synchronized String read_VendorStorage(int VendorStorageID)
	{
		int ret;
		// A partition read returns at most 512 bytes.
		byte[]data=new byte[512];
		ret=readVendorStorage2(VendorStorageID,data);
		// Zero or negative from the native read is reported as null, so an empty partition cannot
		// be told apart from a failure.
		if (ret<=0)
			return null;
		data=Arrays.copyOfRange(data, 0, ret);
		// The trimmed bytes are decoded with the platform default charset.
		return new String(data);
	}
	/**
	 * 对VendorStorage中32个 用户自定义信息分区进行写操作，一次最多可以写入512字节
	 * @param VendorStorageID 用户自定义信息 分区的id
	 * @param buf 不超过512字节的字符串
	 * @return -1：写入失败 其他为底层返回值
	 */
	public static synchronized int write_VendorStorage(String buf,int VendorStorageID)
	{
		// The 512 limit counts bytes in the default charset, not characters; in UTF-8 a string of
		// 300 two-byte characters is 600 bytes and is rejected.
		if ((buf==null)||(buf.getBytes().length>512)) {
			return -1;
		}
		return writeVendorStorage(buf,buf.getBytes().length,VendorStorageID);
	}
	public static synchronized native int setLedBright(int type);
	/**
	 * 等同于 setLedLight
	 * @param power 亮度
	 * @return 1 成功
	 */
	public static synchronized int setLedPower(int power){
		return setLedLight(power);
	}
	private static synchronized native int setLedPowerJNI(int type);
	/**
	 * 
	 * @param power <= 255 >=0
	 * @return 1 成功
	 */
	public static synchronized int setLedLight(int power){
		// On F10 the value goes to controlLedBright channel 3 with no range check.
		if("F10".equals(internalModel) ){
			return controlLedBright(3, power);
		}
		if(getProperty("ro.board.platform", "rk").contains("rk")){
			// On TPS462 the values 0 and 1 switch the LED on or off through the power call; any
			// other value in range falls through to the brightness branch below.
			if("TPS462".equals(internalModel) && power >= 0 && power <= 1) {
				return setLedPowerJNI(power);
			}
			if(power >= 0 && power <= 255) {
				String str = power+"";
				if("TPS980P".equals(internalModel))
					return setLedLightJNI(1, str, str.length());
				else if("TPS465".equals(internalModel)||"TPS467".equals(internalModel)
						||"TPS468".equals(internalModel)||"TPS469".equals(internalModel))
					ShellUtils.execCommand("echo "+power+" > /sys/class/backlight/rk28_bl_sub/brightness", true);
				else if("TPS985".equals(internalModel)||"F8P".equals(internalModel)||"F8".equals(internalModel))
					ShellUtils.execCommand("echo "+power+" > /sys/class/backlight/led-brightness/brightness", true);
				else
					return setLedLightJNI(0, str, str.length());
				// The two sysfs branches do not check the shell result and return 1 once the
				// command has run.
				return 1;
			}
		}else if(power >= 0 && power <= 31){
			return setLedBright(power);
		}
		return -1;
	}
	private static synchronized native int setLedLightJNI(int type,String str,int size);
	
	private static synchronized native int getLedLightJNI(int type);
	private static synchronized native int controlF10Led(int type);
	/**
	 * 
	 * @return 当前屏幕的亮度（升级会清除数据 不要存到本地）
	 */
	public static synchronized int getLedLight() {
		// Uses the same model groups as setLedLight, so readings come from the same place the
		// writes went.
		if("TPS980P".equals(internalModel))
			return getLedLightJNI(1);
		else if("TPS465".equals(internalModel)||"TPS467".equals(internalModel)
				||"TPS468".equals(internalModel)||"TPS469".equals(internalModel))
			try {
				// Parses the shell output as an integer; a null or non-numeric result throws, is
				// caught, and ends at the -1 below.
				return Integer.valueOf(ShellUtils.execCommand("cat /sys/class/backlight/rk28_bl_sub/brightness", true).successMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		else if("TPS985".equals(internalModel))
			try {
				return Integer.valueOf(ShellUtils.execCommand("cat /sys/class/backlight/led-brightness/brightness", true).successMsg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		else
			return getLedLightJNI(0);
		// Reached only when one of the two sysfs reads fails.
		return -1;
	}
	
	/**
	 * 
	 * @param status 0 deng miei 1 deng liang
	 * @param led 灯的索引
	 * @return >0 success 
	 */
	private static synchronized native int setColorLedJNI(int status, int led);
	public static synchronized int setColorLed(int status,int which_led) {
		// Indices 1 to 3 are mapped to 60 to 62 and every other value passes through unchanged, so
		// the checks below see 4 or 5 as given.
		if(which_led == 1) which_led = 60;
		else if(which_led == 2) which_led = 61;
		else if(which_led == 3) which_led = 62;
			
		// On TPS970 only 60, 61 and 4 name a GPIO; 62 and others return -1.
		if("TPS970".equals(internalModel)){
			if(which_led == 60){
				return FaceUtil.GPIOSet("white_led_en", status);
			}else if(which_led == 61){
				return FaceUtil.GPIOSet("red_led_en", status);
			}else if(which_led == 4){
				return FaceUtil.GPIOSet("blue_led_en", status);
			}
			return -1;
		}
		
		// TPS988 maps 5, 4 and 61 to its native LED numbers 1, 2 and 3; anything else returns -1.
		if("TPS988".equals(internalModel)){
			if(which_led == 5){
				return TPS988SetColorLedPower(1, status);
			}else if(which_led == 4){
				return TPS988SetColorLedPower(2, status);
			}else if(which_led == 61){
				return TPS988SetColorLedPower(3, status);
			}
			return -1;
		}
		
		return setColorLedJNI(status,which_led);
	}
	
	/**
	 * 
	 * @param led 灯的索引
	 * @param status 1 or 0
	 * @return -1:error
	 */
	public static synchronized native int TPS988SetColorLedPower(int led, int status);
	/**
	 * 
	 * TPS465 795 before
	 */
	public static synchronized native int setEMC(int bz);
	public	 static synchronized int	setBell(int power){
		return setEMC(power);
	}
	/***
	 * 蜂鸣器当前的状态
	 * @return 1 open 0 close
	 */
	public static synchronized native int getBellStatus();
	/**
	 * 读取设备接近传感器（id 0）的状态
	 */
	public static synchronized int getPriximitySensorStatus(){
		if("TPS970".equals(internalModel)){
			// With no argument, sensor 0 is read; this matches the selectNum 0 case below.
			return FaceUtil.ExtInputGetState("SenProximity") == 0 ? 0 : 1;
		}
		return getPriximitySensorStatus(0);
	}

	/**
	 * 等同于 getPriximitySensorStatus(int id)
	 * @return >0 当前传感器的触发状态 , =-1 无该传感器 , =-2 传感器getevent 失败
	 */
	public static synchronized int getPriximitySensorStatus400b(int id){
		return getPriximitySensorStatus(id);
	}

	/**
	 * @param selectNum	选择的传感器 设备接近传感器：0 设备霍尔传感器：1 ...
	 * @return >0 当前传感器的触发状态 , =-1 无该传感器 , =-2 传感器getevent 失败
	 */
	public static synchronized int getPriximitySensorStatus(int selectNum){
		if("TPS970".equals(internalModel)){
			if(selectNum == 0){
				return FaceUtil.ExtInputGetState("SenProximity") == 0 ? 0 : 1;
			}else if(selectNum == 1){
				// The Hall reading is inverted: an input state of 0 reports 1.
				return FaceUtil.ExtInputGetState("SenHall") == 0 ? 1 : 0;
			}else if(selectNum == 4){
				return FaceUtil.ExtInputGetState("SenLight") == 0 ? 0 : 1;
			}else if(selectNum == 5){
				return FaceUtil.ExtInputGetState("SenStand") == 0 ? 0 : 1;
			}
			return -1;
		}
		if("TPS985".equals(internalModel)){
			if(selectNum == 1){//门是否关严密 0 是严密的  1为没有关严密
				// Door-open state: "0" reports 1, and any other text, null included, reports 0.
				String status = getStatus985(3);
				if("0".equals(status))
					return 1;
				else
					return 0;
			}else if(selectNum == 6){//电源状态
				// Types 6, 7 and 8 accept only "1" or "0"; any other reading, null included,
				// reports -1.
				String status = getStatus985(1);
				if("1".equals(status))
					return 1;
				else if("0".equals(status))
					return 0;
				return -1;
			}else if(selectNum == 7){//门是否需要锁
				String status = getStatus985(2);
				if("1".equals(status))
					return 1;
				else if("0".equals(status))
					return 0;
				return -1;
			}else if(selectNum == 8){//按键状态
				String status = getStatus985(4);
				if("1".equals(status))
					return 1;
				else if("0".equals(status))
					return 0;
				return -1;
			}
			return -1;
		}
		return getPriximitySensorStatusJNI(selectNum);
	}
	private static synchronized native int getPriximitySensorStatusJNI(int id);
	/**
	 * @param power 1 or 0
	 * 通过 gpio144 控制微波电源
	 */
	public static synchronized 	void microwavePowerControl(int power) {
		// Exports GPIO 144 and sets it as an output on every call before writing; shell results
		// are not checked.
		ShellUtils.execCommand("echo 144 > /sys/class/gpio/export", true);
		ShellUtils.execCommand("echo out > /sys/class/gpio/gpio144/direction", true);
		if(power == 1)
			ShellUtils.execCommand("echo 1 > /sys/class/gpio/gpio144/value", true);
		else
			ShellUtils.execCommand("echo 0 > /sys/class/gpio/gpio144/value", true);
	}
	/**
	 * 读取 TPS985 的状态
	 * @param type 1 电池供电状态 2 door_status 3 door_open 4 功能按键
	 * @return 读取到的值 其他类型返回null
	 */
	public static synchronized String getStatus985(int type) {
		// Stays null for unknown types or failed reads, so callers must handle null.
		String value = null;
		if(type == 1){//电池供电状态
			// Types 1 and 4 export their GPIO and set it as an input before reading, on every
			// call.
			ShellUtils.execCommand("echo 153 > /sys/class/gpio/export", true);
			ShellUtils.execCommand("echo in > /sys/class/gpio/gpio153/direction", true);
			value = ShellUtils.execCommand("cat /sys/class/gpio/gpio153/value", true).successMsg;
		}else if(type == 2 || type == 3){
			FileReader fr = null; 
			BufferedReader br = null; 
			try { 
				// Types 2 and 3 read only the first line of their sysfs file.
				if(type == 2)
					fr = new FileReader("sys/class/telpoio/door_status"); //1 no need
				else if(type == 3)
					fr = new FileReader("sys/class/telpoio/door_open");//0 open
				br = new BufferedReader(fr); 
				value = br.readLine(); 
			} catch (FileNotFoundException e) { 
				e.printStackTrace(); 
			} catch (IOException e) { 
				e.printStackTrace(); 
			}finally {
				// Closing the BufferedReader also closes the FileReader, so the second close does
				// nothing more; each close has its own try so one failure does not skip the other.
				try {
					if(br != null) br.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				try {
					if(fr != null) fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
		}else if(type == 4){//功能按键
			ShellUtils.execCommand("echo 84 > /sys/class/gpio/export", true);
			ShellUtils.execCommand("echo in > /sys/class/gpio/gpio84/direction", true);
			value = ShellUtils.execCommand("cat /sys/class/gpio/gpio84/value", true).successMsg;
		}
		
		return value;
	}
	/**
	 * ATM打开关闭钱箱电源
	 * @param arg 0 power off 1 power on
	 * @return 1 success
	 */
	public static synchronized native int setMoneyBoxPower(int arg);
	public static synchronized native int resetCameraIPC(int arg);
	/** 
	 * 复位 USB Hub（TPS401B 用于摄像头上电断电）
	 */
	public static synchronized native int resetUsbHub(int arg);
	
	/**
	 * Instance buffer of hex text from the calibration serial port; ReadThread appends to it and
	 * checkResult trims it.
	 */
	private StringBuffer adjustIRBuffer = new StringBuffer();
	static {
		// Every native method in the class needs this library, and it loads when the class is
		// initialized.
		System.loadLibrary("posutil");
	}
	/**
	 * The int and long overloads go to separate native entry points, so the type of value chooses
	 * which one runs.
	 */
	public static synchronized int controlLedBright(int num,int value) {
		return controlLedBrightInt(num, value);
	}
	public static synchronized int controlLedBright(int num,long value) {
		return controlLedBrightLong(num, value);
	}
	private static synchronized native int controlLedBrightInt(int num,int value);
	private static synchronized native int controlLedBrightLong(int num,long value);
	public static synchronized void controlLedBrightRUN() {
		ShellUtils.execCommand(new String[]{"setprop persist.start.value 2","setprop persist.start.aw200036 1",
				"setprop telpo.start.telposervice 1"}, false);
	}
	public static synchronized void controlLedBrightCLOSE() {
		// Turns the property off, waits 100 ms, then calls channel 4 with value 1 through the
		// native call.
		ShellUtils.execCommand("setprop persist.start.aw200036 0", false);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		controlLedBright(4, 1);//关灯
	}
	/**
	 * TPS900 TPM315 
	 */
	public static synchronized native int jiahuiControlLed(int num,int sta);
	public synchronized static int TPS680QsetDisplay(int display){
		// Stores the display setting as a persistent property, then powers off and back on; only
		// the power-on result is returned.
		setProperty("persist.same.display", display+"");
		TPS680QtpPwr(0);
		return TPS680QtpPwr(1);
	}
	/**
	 * @param cardNumBin 任意长度的二进制数，长度小于等于128
	 * @param time_width 时间宽度 500< >= 1
	 * @param time_val 时间间隔  5000 < >= 1
	 * @return >0 成功 其他失败
	 */
	public static synchronized int sendSpecialWG(String cardNumBin,int time_width,int time_val) {
		// Null, lengths outside 1 to 128, a width outside 1 to 500, an interval outside 1 to 5000,
		// or any character other than 0 or 1 all return -2 before the native call; for example
		// "1021" fails.
		if(cardNumBin == null) return -2;
		int cBinLength = cardNumBin.length();
		if(cBinLength > 128 || cBinLength < 1 || time_width > 500 || time_width < 1 || time_val > 5000 || time_val < 1 || !isBin(cardNumBin)){
			return -2;
		}
		// The native side receives the bit count as a separate argument, so a 48-character frame
		// passes 48.
		return specialWG(cardNumBin, cBinLength, time_width, time_val);
	}
	public static native int TPM315ioControl(int num,int status);
	/**
	 * 
	 * @param a 0：点灯
		1：发波
		2：发波并点灯
		3：关灯
		4-7：上电时序配置
	 * @return >0 success
	 */
	public static native int zhujxTest(int a,int b,int d,int e,int f,int g,int h,int i,int j);
	/**
	 * 
	 * @param enable 1: open -1 close
	 * @return 1 success
	 */
	public static native int TPS680QtpPwr(int enable);
	/**
	 * 
	 * @param sta 1 open -1 close
	 * @param angle -270 270
	 * @param speed 5-17
	 * @param distance -540 540
	 * @return 1 success
	 */
	public static native int setCorrection(int sta,int angle,int speed,int distance);
	/**
	 * 
	 * @param num 0 -270 270 开始角度
				1 -270 270 结束角度
				2 5 17 转速
				3-540 540距离
				4-1 1 方向，顺时针或者逆时针
	 */
	public static native int getCorrection(int num,int data);
	/**
	 * @param value 0 ～255
	 * @return 1 success
	 */
	@Deprecated
	private static synchronized native int setBackLightJNI(int sta,String value,int length);
	/**
	 * 
	 * @param num 0-255
	 */
	public static synchronized int setBackLight(int num) {
		// Outside 0 to 255 returns -1; otherwise the number is sent as decimal text with its
		// length, so 128 becomes "128" with length 3.
		if(num >= 0 && num <= 255){
			String str = num+"";
			if(("TPS980P".equals(internalModel))||("TPS985".equals(internalModel)))
			{
				return setBackLightJNI(1,str,str.length());
			}
			else{
				return setBackLightJNI(0,str,str.length());
			}
		}
		return -1;
	}
	
	@Deprecated
	private static synchronized native int getBackLightJNI(int sta);
	public static synchronized int getBackLight() {
		// The model grouping matches setBackLight, so reads use the same native channel as writes.
		if(("TPS980P".equals(internalModel))||("TPS985".equals(internalModel))){
			return getBackLightJNI(1);
		}
		return getBackLightJNI(0);
	}
	
	/**
	 * @param power 0 or 1 / 1 or 0 / 1 or 0
	 * red / green / yellow
	 * @return >0 success 
	 */
	public static synchronized native int setIdcardPower(int power);
	/**
	 * 
	 * @param power	0 or 1
	 * @return >0 success
	 */
	public static synchronized native int setFlushLedPower(int power);
	/**
	 * 磁条卡控制电源
	 * @param power	0 or 1
	 * @return >0 success
	 */
	public static synchronized native int setMsrPower(int power);
	/**
	 * 磁条卡检测
	 * @return >0 success
	 */
	public static synchronized native int getMsrPower2();
	public static synchronized int setIRLed(int power) {
		return setIRLedJNI(power);
	}
	private static synchronized native int setIRLedJNI(int arg);
	
	public static synchronized native int setSimPower(int arg);
	
	public static synchronized native int setSimPowerKey(int arg);
	
	/**
	 * 
	 * @return -1:error
	 */
	public static synchronized native int resetBT();
	
	public static synchronized native int setSimRest(int num);
	
	public void registerBroadcastWiegandInput(){
		// Needs mContext, so this works only on an instance built with PosUtil(Context).
		if("TPS967".equals(internalModel)||"F10".equals(internalModel)){
			// Registers only when the filter or receiver is missing, so repeated calls do not
			// register twice.
			if ((mIntentFilter == null)||(wiegandInputReceiver==null)) {
				mIntentFilter = new IntentFilter("com.android.action.WIEGANDINPUT");
				wiegandInputReceiver = new WiegandInputReceiver();
				mContext.registerReceiver(wiegandInputReceiver, mIntentFilter);
			}
		}else if("TPS970".equals(internalModel)){
			// A new reader starts with no listener, so the flag is cleared so that getWiegandInput
			// attaches one to it.
			hasAddListener = false;
			wiegandRd = new WiegandRd_Utils(mContext);
			wiegandRd.isOpen();
		}
	}
	public static interface WiegandInputListener {
		public void wiegandInput(byte[] data);
	}
	private class WiegandInputReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
            // Reads the "data" byte array extra; it is dropped if it is missing or no listener is
            // set.
            if (intent.getAction().equals("com.android.action.WIEGANDINPUT")) {
                    byte[] data = intent.getExtras().getByteArray("data");
                    if((data!=null)&&(wiegandInputListener!=null))
                    {
                    	// Runs on the thread that delivers the broadcast.
                    	wiegandInputListener.wiegandInput(data);
                    }
            }
		}
	}
	public void unRegisterBroadcastWiegandInput(){
		// The receiver is set to null but the filter is kept, so a later register call sees a null
		// receiver and registers again.
		if((mIntentFilter != null)&&(wiegandInputReceiver != null)) {
			mContext.unregisterReceiver(wiegandInputReceiver);
			wiegandInputReceiver = null;
		}
		// On the TPS970 path the flag is reset with the listeners removed, so a later
		// getWiegandInput can attach one again.
		if(wiegandRd!=null){
			hasAddListener=false;
			wiegandRd.removeListeners();
			wiegandRd.close();
		}
	}

	/**
	 * Set only by the Context constructor; both Wiegand register methods use it.
	 */
	private Context mContext = null;
	private IntentFilter mIntentFilter = null;
	private WiegandInputReceiver wiegandInputReceiver = null;
	private WiegandInputListener wiegandInputListener;
	private WiegandRd_Utils wiegandRd;
	/**
	 * Records whether the wrapper listener has already been added to the current wiegandRd, so it
	 * is added only once.
	 */
	private boolean hasAddListener;
	public void getWiegandInput(WiegandInputListener iListener)
	{
		// The wrapper reads this field each time a card arrives, so a later call changes the
		// target without adding another listener.
		wiegandInputListener = iListener;
		if("TPS970".equals(internalModel)){
			if(!hasAddListener){
				hasAddListener = true;
				// On TPS970 this needs registerBroadcastWiegandInput first, because wiegandRd is
				// created there.
				wiegandRd.addListener(new WiegandRdlistener() {
					@Override
					public void onRecv(String card) {
						// The card string is passed on as bytes in the default charset.
						wiegandInputListener.wiegandInput(card.getBytes());
					}
				});
			}
		}
	}
	public PosUtil() {
	}
	public PosUtil(Context aContext) {
		mContext = aContext;
	}
	public interface AdjustIrCallback{
	 	//调节中
	 	void adjusting();
	 	//调节成功
		void adjustSuccess();
	 	//调节失败
		void adjustFail();
 	}
	//串口
 	private Serial serial;
	//串口数据输入
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	private ReadThread readThread;
	private AdjustIrCallback callback;
 	/**
 	 * Chooses the serial device by model, with /dev/ttyS0 as the default.
 	 */
 	public void startAdjustIR(final AdjustIrCallback callback,final int startDelay){
 		String devicesName = null;
		if("TPS455".equals(internalModel))
			devicesName = "/dev/ttyS4";
		else if("TPS980P".equals(internalModel))
			devicesName = "/dev/ttyS0";
		else if("TPS950".equals(internalModel))
			devicesName = "/dev/ttyHSL2";
		else
			devicesName = "/dev/ttyS0";
		startAdjustIR(devicesName, callback, startDelay);
 	}
 	public void startAdjustIR(String deviceName,final AdjustIrCallback callback,final int startDelay){
 		// Every resource is opened lazily and kept. While a session is open, a second call reuses
 		// the open port and ignores the new deviceName, and the callback set first stays until
 		// stopAdjustIR clears it.
 		try {
 			//打开串口，设置波特率为115200，开启颜色识别校准命令
 			if(this.callback == null)
 				this.callback = callback;
 			// Opens the port at 115200 baud.
 			if(serial == null)
 				serial = new Serial(deviceName, 115200, 0);
 			if(mOutputStream == null)
 				mOutputStream = serial.getOutputStream();
	 		if(mInputStream == null)
	 			mInputStream = serial.getInputStream();
			//开始读取串口数据
			if(readThread == null){
				// Only one reader thread runs per session; it starts before the command is sent,
				// so the reply is not missed.
				readThread = new ReadThread();
				readThread.start();
			}
			//延迟发送校准命令
			if(startDelay >= 0)
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(startDelay);
							//53353541 默认需要添加
							mOutputStream.write(Utils.toBytes("53353541"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 	}
	/**
	 * 停止颜色识别校准
	 */
	public void stopAdjustIR(){
		try {
			// The callback is cleared first, so reads still being handled do not report to the
			// caller.
			callback = null;
			if(readThread != null)
				readThread.interrupt();
			readThread = null;
			// The input stream is only set to null here; the serial.close() below closes the port.
			// adjustIRBuffer is not cleared, so text left from this session stays for the next
			// one.
			mInputStream = null;
			if(mOutputStream != null){
				mOutputStream.close();
				mOutputStream = null;
			}
			if(serial != null){
				serial.close();
				serial = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
 	}
	private class ReadThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Runs until interrupted, and loops straight back when available() reports nothing.
			while(!isInterrupted()){
				int size = 0;
				try {
					byte[]buffer = new byte[64];
					if (mInputStream == null || mInputStream.available() <= 0) 
						continue;
					size = mInputStream.read(buffer);
					// Keeps only the bytes actually read, up to 64 per pass.
					buffer = Arrays.copyOfRange(buffer, 0, size);
					Log.d("tagg", "buffer["+Utils.toHexString(buffer)+"]");

					//跳过包含 0x00 的数据
					if(!isContainZero(buffer)){
						// A chunk that contains any zero byte is dropped whole; other chunks are
						// added as hex text and the whole buffer is parsed again.
						adjustIRBuffer.append(Utils.toHexString(buffer));
						checkResult(adjustIRBuffer.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * A null array counts as containing no zero byte.
	 */
	private boolean isContainZero(byte[]data){
		if(data != null){
			for(int i = 0 ; i < data.length ; i++){
				if(data[i] == 0x00){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	/**
	 *解析校准命令结果
	 */
	private void checkResult(String content){
		if(content == null)
			return;
		// Runs on ReadThread, so callbacks arrive on that thread. Content is hex text, two
		// characters per byte, and each match is a 14-character (7-byte) window starting at "53".
		while(content.contains("53")){
			int index = content.indexOf("53");
			// When fewer than 14 characters follow the match, parsing stops and the buffer is left
			// as it is until more data arrives.
			if((index + 13) >= content.length())
				break;
			// Example: for "0053FF4FFF4BFF41AB", index is 2, the window is "53FF4FFF4BFF41", which
			// matches the success pattern, and "AB" is kept.
			String result = content.substring(index, index+14);
			if("53FF36FF36FF41".equals(result)){
				//颜色识别校准中...
				Log.d("tagg", "adjusting ...");
				if(callback != null)
					callback.adjusting();
			}
			else if("53FF4FFF4BFF41".equals(result)){
				//颜色识别校准成功...
				Log.d("tagg", "adjust success ...");
				if(callback != null)
					callback.adjustSuccess();
			}
			else if("53FF4EFF4FFF41".equals(result)){
				//颜色识别校准失败...
				Log.d("tagg", "adjust failed ...");
				if(callback != null)
					callback.adjustFail();
			}
			//防止缓冲区过大
			adjustIRBuffer.setLength(0);
			//没有解析的数据放入  stringbuffer
			content = content.substring(index+14, content.length());
			// Any window, matched or not, is used up; the buffer is replaced by the text after it,
			// and text with no "53" stays in the buffer.
			adjustIRBuffer.append(content);
		}
	}
}
