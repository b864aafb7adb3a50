package unnamed;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.service.ZftService;

import java.util.ArrayList;

/**
 * A command of the command zip: sends the query SMS of each of its blocks in turn, then takes the
 * operator's reply (CommandManager.dispatchReply) into var.db.
 */
class SmsSendCommand extends CommandHandler {

	/** Indexed by the SmsManager error codes 1..4. */
	private static final String[] ERROR_REASONS = { "", "GENERIC_FAILURE", "RADIO_OFF", "NULL_PDU",
			"NO_SERVICE" };

	long time;
	/** 0 to send, 1 sending, 2 sent, 3 failed (set by SmsSendReceiver). */
	int step;
	BroadcastReceiver sentReceiver;
	private int index;

	SmsSendCommand(ZftService service, String command, ConfigInfo[] commandArray) {
		super(service, command);
		this.commandArray = commandArray;
		state = TaskState.NONE;
	}

	@Override
	protected void execute() {
		if (step == 3) {
			state = TaskState.FAIL;
			return;
		}
		if (step == 2) {
			index++;
		}
		while (index < commandArray.length && commandArray[index].text == null) {
			index++;
		}
		state = TaskState.RUNNING;
		if (index >= commandArray.length) {
			return;
		}
		String action = "com.zft.sms.sent." + command + "." + index + "." + hashCode();
		sentReceiver = new SmsSendReceiver(this, commandArray[index].address, ERROR_REASONS);
		service.registerReceiver(sentReceiver, new IntentFilter(action));
		step = 1;
		Intent sent = new Intent(action).setPackage(service.getPackageName());
		SmsManager.getDefault().sendTextMessage(commandArray[index].address, null, commandArray[index].text,
				PendingIntent.getBroadcast(service, 0, sent, 0), null);
	}

	@Override
	protected boolean handleResponse(byte[] data, String cmd, String reqParam) {
		ArrayList<Pair<String, String>> values = DataParser.matchRecords(commandArray, data, cmd, reqParam);
		if (values == null) {
			return false;
		}
		variantList = values;
		saveVariants(command, variantList);
		state = TaskState.SUCCESS;
		return true;
	}
}
