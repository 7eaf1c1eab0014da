/*
 * Keeps a numeric score in the "spname" SharedPreferences under "score" and mirrors it as decimal
 * text in a devscore.dev file on external storage, in a directory derived from the package name.
 * The constructor creates the mirror file when it is missing, seeding it with the stored score.
 * getScore reads the mirror only when the preference holds the default or zero, keeps the larger
 * value and writes it back; addScore and saveScore write both copies. The same preferences also
 * hold a float scoreParam and a string buttonunit.
 */
package cn.melvono.vip.feng.devutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import cn.melvono.vip.feng.config.AppConfig;
import cn.melvono.vip.feng.devmain.DevInstance;

import java.io.File;
import java.io.IOException;

public final class ScoreStore{
	private Context context;
	private final String devSoftDir = Environment.getExternalStorageDirectory().toString() + "/DevSoft";
	private final String systemDataDir = Environment.getExternalStorageDirectory().toString() + "/System/Android/data";
	private String scoreDir;

	public ScoreStore(Context context)
	{
		this.context = context;
		// The package name loses everything up to its first dot, e.g. "com.example.app" gives
		// ".../System/Android/data/example.app"; with no dot the whole name is kept.
		scoreDir = systemDataDir + "/" + (this.context.getPackageName().toString()).substring(((this.context.getPackageName().toString()).indexOf(".")+1), this.context.getPackageName().length());
		SharedPreferences sp = this.context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		@SuppressWarnings("unused")
		int tempScore = AppConfig.defaultScore;
		tempScore = sp.getInt("score", AppConfig.defaultScore);
		// The score is mirrored in a file on external storage
		File dir = new File(scoreDir);
		File file = new File(dir.getAbsoluteFile()+"/devscore.dev");

		try {
			// A missing directory gets the directory and file; an existing directory gets only a
			// missing file; an existing file is left untouched, so it may hold a different value.
			if(!dir.exists()){
				dir.mkdirs();
				file.createNewFile();
				byte[] sco = String.valueOf(tempScore).getBytes();
				FileUtils.write(sco, file);
			}
			else if(!file.exists()){
				file.createNewFile();
				FileUtils.write(String.valueOf(tempScore).getBytes(), file);
			}
		} catch (IOException e) {
			// I/O failures are printed and construction still completes.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored score; when it is the default or zero, the higher value from the mirror file is used.
	 */
	public int getScore() {

		SharedPreferences sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		int score = sp.getInt("score", AppConfig.defaultScore);

		int length = 0;
		
		// A non-default, non-zero preference value is returned as is, without touching the file.
		if (score == AppConfig.defaultScore || score == 0)
		{

			File dir = new File(scoreDir);

			File file = new File(dir.getAbsoluteFile()+"/devscore.dev");
			try{
			  if(dir.exists() || file.exists())
			  {
				FileUtils.getInstance();
				byte[] fo = FileUtils.read(file);
				String ss = new String(fo);
				// An empty file counts as 0; non-numeric text throws NumberFormatException, which
				// the IOException handler does not catch.
				length = Integer.valueOf(ss.equals("")?"0":ss);
				// The larger value wins, e.g. preference 0 and file "120" give 120.
				if(length > score)
				{
					score = length;
				}
			  }
			  else{
				  dir.mkdirs();
				  file.createNewFile();
				  // The new file stays empty, so a later read treats it as 0.
				  score = AppConfig.defaultScore;
			  }
			  // Writing back means the next call returns the preference directly once it is
			  // neither default nor zero.
			  sp.edit().putInt("score", score).commit();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			return score;
	}
	
	public void setScoreParam(float scoreParam)
	{
		SharedPreferences sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		sp.edit().putFloat("scoreParam", scoreParam).commit();
	}

	/**
	 * Adds the given value to the score, never going below zero.
	 * @param value
	 */
	public void addScore(int value) {

		SharedPreferences sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		int score = getScore();
		// When neither flag is set, addScore changes nothing.
		if(DevInstance.showPrice || DevInstance.downloadEnabled)
		{
			// Results below zero are stored as 0, e.g. score 30 with value -50 stores 0.
			if(score + value >= 0)
			{
				edit.putInt("score", score+value).commit();
				File file = new File(scoreDir+"/devscore.dev");
				byte[] fc = String.valueOf((score+value)).getBytes();
				FileUtils.write(fc, file);
			}
			else{
				edit.putInt("score", 0).commit();
				File file = new File(scoreDir+"/devscore.dev");
				byte[] fc = String.valueOf(0).getBytes();
				FileUtils.write(fc, file);
			}
		}
	}

	/**
	 * @param str
	 */
	public void setButtonUnit(String str)
	{
		SharedPreferences sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		sp.edit().putString("buttonunit", str).commit();
	}

	/**
	 * @return
	 */
	public float getScoreParam()
	{
		SharedPreferences sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		// 1.0f is returned when scoreParam was never set.
		return sp.getFloat("scoreParam", 1.0f);
	}

	/**
	 * Stores the score under key "score" and in the mirror file.
	 * @param score
	 */
	public void saveScore(int score)
	{
		SharedPreferences sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		// No clamping here: any value, negative included, is written to both copies.
		sp.edit().putInt("score", score).commit();
		File file = new File(scoreDir+"/devscore.dev");
		byte[] fc = String.valueOf(score).getBytes();
		FileUtils.write(fc, file);
	}

}
