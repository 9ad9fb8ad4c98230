package tools.soft.musicalarmclock.sooperalarm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import tools.soft.musicalarmclock.R;

public class AlarmWalkAlert extends Activity implements SensorEventListener{

	/** Intent extra: whether the alert was launched with the screen off. */
	protected static final String SCREEN_OFF = "screen_off";
	/** This alarm */
	protected AlarmData mAlarm;
	private int mVolumeBehavior;
	private static final String DEFAULT_VOLUME_BEHAVIOR = "7";
	private SensorManager sensormanager;
	private TextView walkHint,walkHintTop;
	private Sensor countSensor,accsensor;
	private PulsatorLayout pulsator;
	private int DEFAULT_STEP_COUNT=15,PENALTY=10;
	private float x,y,z,last_x,last_y,last_z;
	private float lastsmall_x,lastsmall_y,lastsmall_z,lastmedium_x,lastmedium_y,lastmedium_z;
	private ImageView stepsleft;
	private Handler mHandler;
	private boolean Shakedetected=false;
	private int count;
	private TextDrawable scount;
	private static final int SHAKE_THRESHOLD = 800; 
	private static final int SHAKE_THRESHOLD1 = 400; 
	private static final int SHAKE_THRESHOLD2= 200; 
	private long lastBigUpdate=0;
	private long lastSmallUpdate=0;
	private long lastmediumupdate=0;
	private Runnable penalityrun;
	private ColorGenerator mGenerator = ColorGenerator.DEFAULT;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final AlarmData alarm = intent.getParcelableExtra("intent.extra.alarmdata");

			// Only the broadcast for this alarm's id closes the screen; killed=true skips
			// cancelling the notification and stopping the service.
			if (alarm != null && mAlarm.getId() == alarm.getId()) {
				dismiss( true);
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.out.println(" -- ALarmWalkAlert  Class -- on Create -- ");

		//Get the current Alarm from the intent
		Intent i = getIntent();
		mAlarm = i.getParcelableExtra("intent.extra.alarmdata");

		if (mAlarm != null) {
			// Without alarm data the step goal stays at 15.
			DEFAULT_STEP_COUNT=mAlarm.getWalksteps();
			System.out.println(" -- default step count - " +DEFAULT_STEP_COUNT);
			count=0;
		}


		//Get the volume/camera button behavior settings.
		mVolumeBehavior = Integer.parseInt(DEFAULT_VOLUME_BEHAVIOR);

		// Show over the lock screen, and turn on the screen unless we were
		// launched with the screen off.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature above must run before updateLayout calls setContentView, or Android
		// throws.
		final Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		// With SCREEN_OFF set, the screen is not woken or kept on.
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			window.addFlags(
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		updateLayout();

		// Register to get the alarm terminated intent.
		registerReceiver(mReceiver, new IntentFilter(
				"alarm_terminated"));


	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println(" -- ALarmWalkAlert screen ondestroy() --");

		Logger.v("AlarmAlert.onDestroy()");
		// UnRegister the Alarm Killed receiver.
		unregisterReceiver(mReceiver);
		// However the screen closed, the sensors stop, and a pending penalty does not register
		// them again.
		mHandler.removeCallbacks(penalityrun);
		sensormanager.unregisterListener(this);
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		System.out.println(" -- ALarmWalkAlert screen Class -- onNewIntent ");
		Logger.v("AlarmAlert.OnNewIntent()");

		// Only the data and title change; the step goal and count from onCreate are kept.
		mAlarm = newIntent.getParcelableExtra("intent.extra.alarmdata");
		setTitle();
	}

	private void dismiss(boolean killed) {
		System.out.println(" -- DISMISS button pressed -- ");

		// If the alarm was not killed then it was dismissed by the user. Cancel
		// the notification and stop the alert.
		if (!killed) {
			System.out.println(" -- DISMISS button pressed again -- ");

				if (mAlarm != null)
					getNotificationManager().cancel((int) mAlarm.getId());

				//We also have to unregister the accelerometre listener when the Stop button is pressed
				sensormanager.unregisterListener(this);

			// Stop the alert service.
			Intent i = new Intent();
			i.setAction("tools.soft.musicalarmclock.ALARM_ALERT");
			i.setPackage("tools.soft.musicalarmclock");
			// true here and false in onStop, so the two ways of stopping the service can be told
			// apart.
			MyAppContext.getinstance().setStopPressed(true);
			this.stopService(i);

			//Store the alarm status in the shared preferences
			SharedPreferences settings = getSharedPreferences("SUPER_ALARM_PREFERENCES", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("ALARM_STATUS",11);
			editor.commit();
		} 

		finish();
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	
	private void setTitle() {
		final TextView titleMain = (TextView) findViewById(R.id.alertTitle);
		if (mAlarm != null)
			titleMain.setText(mAlarm.getName());
		titleMain.setTextColor(Color.parseColor("#78909C"));
	}

	


	//Create the view of the layout and register the sensor manager
	private void updateLayout() {
		System.out.println(" -- ALarmWalkAlert Class -- updateLayout ");
		
		//Create a borderless view and inflate the walkmode layout to it
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LayoutInflater inflater = LayoutInflater.from(this);
		setContentView(inflater.inflate(R.layout.walkmode_layout, null));
		stepsleft=(ImageView)findViewById(R.id.stepsleft);
		walkHint=(TextView)findViewById(R.id.walkHint);
		pulsator=(PulsatorLayout)findViewById(R.id.pulsator);
		pulsator.start();
		pulsator.setColor(Color.parseColor("#78909C"));
		pulsator.setCount(8);
		pulsator.setDuration(4000);
		pulsator.start();
		
		//Stabilizes the sensor after shake detected
		mHandler=new Handler();
		// Runs on the UI thread through mHandler. It re-registers the listeners before clearing
		// Shakedetected, so steps resume only after the penalty delay.
		penalityrun=new Runnable(){
			public void run(){
				penalityscreen(false);
				registerlisteners(true);
				Shakedetected=false;
			}
		};
		//Create a Text view for displaying the percentage of steps done & update it.
		int color1 = mGenerator.getRandomColor();
		// count is 0 here, so integer division shows "0%"; later updates use updateStepsLeft.
		String stepsleftstring= String.valueOf(count/DEFAULT_STEP_COUNT*100)+"%";
		System.out.println(" stepsleft -- " +stepsleftstring);
		scount=TextDrawable.builder()
				.beginConfig()
				.bold()
				.endConfig()
				.buildRect(stepsleftstring, color1);

		stepsleft.setImageDrawable(scount);

		//Register the sensor manager for accelerometer & step counter
		sensormanager=(SensorManager)getSystemService(Context.SENSOR_SERVICE);
		countSensor=sensormanager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		accsensor=sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Both sensors are needed. If either is missing, nothing is registered and the alert can
		// only end through the terminate broadcast or onStop.
		if(countSensor!=null && accsensor!=null){
			registerlisteners(true);

		}
		else{
			Toast.makeText(this,"Count sensor not available!", Toast.LENGTH_LONG).show();
		}
		setTitle();
	}
	
	/**
	 * The back button is ignored.
	 */
	@Override
	public void onBackPressed() {
		System.out.println(" -- ALarmWalkAlert screen Class -- Back Pressed -- Do nothing ");
	}

	/**
	 * Swallows the camera, focus and volume keys; all other keys are handled normally.
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		final int keyCode = event.getKeyCode();

		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Returning true consumes these keys, so they cannot change volume or open the camera
			// during the alert.
			return true;

		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	protected void onStop() {

		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		boolean isScreenOn = false;
		// isInteractive exists from API 20; older releases only have isScreenOn.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
		{
			isScreenOn = powerManager.isInteractive();
		}
		else
		{
			isScreenOn = powerManager.isScreenOn();
		}

		// Leaving the screen while the display is on stops the alert and closes it. With the
		// display off, such as after the power key, the activity stays so the walk can go on.
		if(isScreenOn && notOnPenalityActivity){
			super.onStop();
			System.out.println(" --ALarmWalkAlert screen onStop() --");

			Intent i = new Intent();
			i.setAction("tools.soft.musicalarmclock.ALARM_ALERT");
			i.setPackage("tools.soft.musicalarmclock");
			MyAppContext.getinstance().setStopPressed(false);
			this.stopService(i);
			finish(); 
		
		}
		
		
		else
			super.onStop();

	}
	
	public void penalityscreen(boolean shaking){
		if(shaking){
		System.out.println("-- sad smiley --");
		stepsleft.setImageResource(R.drawable.ic_sentiment_dissatisfied_white_36dp);
		walkHint.setText(" Stop Shaking Start walking! ");
		pulsator.setCount(1);
		}
		else{
			System.out.println("-- count --" +count);
			scount=TextDrawable.builder()
					.beginConfig()
					.bold()
					.endConfig()
					.buildRound(String.valueOf(count), mGenerator.getRandomColor());
			stepsleft.setImageDrawable(scount);
			pulsator.setCount(8);
			walkHint.setText("Start Walking");
			
			
		}
		
		
	}
	//Whether onStop may stop the alert service
	private boolean notOnPenalityActivity=true;
	//To Register/Unregister sensors to detect shaking
		public void registerlisteners(boolean start){
			if(start){
				
			System.out.println(" -- Registering --");
			sensormanager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_UI);
			sensormanager.registerListener(this, accsensor, SensorManager.SENSOR_DELAY_UI);
			}			
			else{
				System.out.println(" -- Unregistering --");

				sensormanager.unregisterListener(this, countSensor);
				sensormanager.unregisterListener(this, accsensor);
			}
		}

		//Called when the step Counter is triggered
		public void updateStepsLeft(){
			// Percent is taken before count is incremented, so with 15 steps the 15th event shows
			// 93% and the 16th shows 100% and dismisses. Walk steps must be above zero, or this
			// divides by zero.
			int percent= count*100/DEFAULT_STEP_COUNT;
		    String stepsleftstring = String.valueOf(percent)+"%";
			scount=TextDrawable.builder()
                    .beginConfig()
                    .bold()
                    .endConfig()
                    .buildRound(stepsleftstring, mGenerator.getRandomColor());
			stepsleft.setImageDrawable(scount);
			System.out.println(" -- updating count -- " + stepsleftstring);
			count++;
			if(percent>=100)dismiss(false);

        }

		Thread penality=new Thread(){
			public void run(){
				registerlisteners(true);
			}
		};
		private boolean showpenalityScreen=false;	
	

	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType()==Sensor.TYPE_STEP_COUNTER && !Shakedetected ){

			// Each step-counter event counts as one step; the cumulative total carried in the
			// event is not read.
			updateStepsLeft();
		}
		if(event.sensor.getType()==Sensor.TYPE_ACCELEROMETER && !Shakedetected){
			// Movement
			long curTime=System.currentTimeMillis();
			// Three windows (100, 400 and 900 ms) each have their own threshold (800, 400, 200)
			// and their own last sample. On the first event the window start is 0, so diffTime is
			// huge and speed is near zero. One shake costs its steps once, so a window that finds
			// a shake already detected in this event adds no penalty.
			if((curTime-lastBigUpdate)>100){
				long diffTime=(curTime-lastBigUpdate);
				lastBigUpdate=curTime;
			    x=event.values[0];
				y=event.values[1];
				z=event.values[2];
				// Speed is the change in the summed axes per millisecond, scaled by 10000. A
				// change of 10 over 100 ms gives 1000, which passes the 800 threshold.
				float speed= Math.abs(x+y+z - last_x - last_y - last_z) / diffTime * 10000;
				if(speed> SHAKE_THRESHOLD){
					//If we sensed a shake - unregister both the event listeners and take them into the penality state
					registerlisteners(false);
						// Shakedetected blocks events already queued before the unregister takes
						// effect, until penalityrun clears it.
						Shakedetected=true;
						penalityscreen(true);
					System.out.println("big shake detected w/ speed: " + speed);
					// A shake costs 15 steps, clamped at zero so the percentage never goes
					// negative.
					count-=15;
					if(count<0)count=0;
					mHandler.postDelayed(penalityrun, 2000);
				
				}
				last_x=x;
				last_y=y;
				last_z=z;
				
			}
			if((curTime-lastSmallUpdate)>400){
				long diffTime=(curTime-lastSmallUpdate);
				lastSmallUpdate=curTime;
			    x=event.values[0];
				y=event.values[1];
				z=event.values[2];
				float speed= Math.abs(x+y+z - lastsmall_x - lastsmall_y - lastsmall_z) / diffTime * 10000;
				if(speed> SHAKE_THRESHOLD1 && !Shakedetected){
					//If we sensed a shake - unregister both the event listeners and take them into the penality state
					registerlisteners(false);
						Shakedetected=true;
						penalityscreen(true);

					System.out.println(" small shake detected w/ speed: " + speed);
					count-=15;
					if(count<0)count=0;
					mHandler.postDelayed(penalityrun, 2000);
				
				}
				lastsmall_x=x;
				lastsmall_y=y;
				lastsmall_z=z;
				
			}
			if((curTime-lastmediumupdate)>900){
				long diffTime=(curTime-lastmediumupdate);
				lastmediumupdate=curTime;
			    x=event.values[0];
				y=event.values[1];
				z=event.values[2];
				float speed= Math.abs(x+y+z - lastmedium_x - lastmedium_y - lastmedium_z) / diffTime * 10000;
				if(speed> SHAKE_THRESHOLD2 && !Shakedetected){
					//If we sensed a shake - unregister both the event listeners and take them into the penality state
					registerlisteners(false);
						Shakedetected=true;
						penalityscreen(true);

					System.out.println(" medium shake detected w/ speed: " + speed);
					count-=15;
					if(count<0)count=0;
					// The lowest-threshold window holds the penalty for 5 s; the other two hold it
					// for 2 s.
					mHandler.postDelayed(penalityrun, 5000);
				
				}
				lastmedium_x=x;
				lastmedium_y=y;
				lastmedium_z=z;
				
			}
		}
	
	}
	
}
