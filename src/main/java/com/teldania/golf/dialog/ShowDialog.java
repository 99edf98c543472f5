package com.teldania.golf.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.PayDialogListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.GolferScore;
import com.teldania.golf.model.score.ScoreExtra;
import com.teldania.golf.model.team.cash.TeamAccount;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.thread.parent.Volly;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds and shows the app's dialogs. Each button reports to the ShowDialogListener: confirm to
 * setPositiveAction, cancel to setOnCancelAction, a second choice to setOtherAction, each with the
 * button's text or the value picked.
 */
public class ShowDialog {

	/** Time of day as the time pickers write it, e.g. 14:30. */
	private static final SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

	/** Fairway results in the order the score upload numbers them: 0 up to 4 down. */
	private static final String[] FAIRWAYS = { "Up", "Left", "Center", "Right", "Bottom" };

	/**
	 * One-button message; the listener hears the confirm.
	 */
	public static void createMessageDialog(Activity activity, ShowDialogListener listener, int message) {
		createMessageDialog(activity, listener, activity.getString(message));
	}

	/**
	 * One-button message; the listener hears the confirm.
	 */
	public static void createMessageDialog(Activity activity, ShowDialogListener listener, String message) {
		messageDialog(activity, listener, message).show();
	}

	/**
	 * Question with confirm and cancel.
	 */
	public static void createQuitDialog(Activity activity, ShowDialogListener listener, int message) {
		createQuitDialog(activity, listener, activity.getString(message));
	}

	/**
	 * Question with confirm and cancel.
	 */
	public static void createQuitDialog(Activity activity, ShowDialogListener listener, String message) {
		confirmDialog(activity, listener, activity.getString(R.string.confirm), message).show();
	}

	/**
	 * Question whose confirm button reads positive, e.g. "Recharge", with cancel beside it.
	 */
	public static void createQuitDialog(Activity activity, ShowDialogListener listener, int positive, int message) {
		confirmDialog(activity, listener, activity.getString(positive), activity.getString(message)).show();
	}

	/**
	 * Confirm and cancel buttons with no text of their own.
	 */
	public static void createActDialog(Activity activity, ShowDialogListener listener) {
		confirmDialog(activity, listener, activity.getString(R.string.confirm), null).show();
	}

	/**
	 * One-button message that can be shown from a service.
	 */
	public static void createServiceDialog(Context context, ShowDialogListener listener, String message) {
		showOver(context, messageDialog(context, listener, message));
	}

	/**
	 * A pushed message with confirm (go and see it) and cancel, shown from a service.
	 */
	public static void createSelectToastDialog(Context context, ShowDialogListener listener, String message) {
		showOver(context, confirmDialog(context, listener, context.getString(R.string.confirm), message));
	}

	/**
	 * Question shown from a background task at most once: either answer stores
	 * "is_check_notify" = "true", which the caller checks before asking again.
	 */
	public static void createServiceCheckDialog(Context context, final ShowDialogListener listener,
			int message, final DataManager dataManager) {
		showOver(context, confirmDialog(context, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String msg) {
				saveChecked(dataManager);
				listener.setPositiveAction(msg);
			}

			@Override
			public void setOnCancelAction(String msg) {
				saveChecked(dataManager);
				listener.setOnCancelAction(msg);
			}
		}, context.getString(R.string.confirm), context.getString(message)));
	}

	/**
	 * Text to read, such as the terms of service, with one button to close it.
	 */
	public static void createTipDialog(Activity activity, int message) {
		messageDialog(activity, new ShowDialogListener(), activity.getString(message)).show();
	}

	/**
	 * Tells how to get an invitation code for registering.
	 */
	public static void createCodeDialog(Activity activity) {
		messageDialog(activity, new ShowDialogListener(), activity.getString(R.string.invite_code_tip)).show();
	}

	/**
	 * Two choices and cancel: the first goes to setPositiveAction, the second to setOtherAction.
	 */
	public static void createMoreDialog(Activity activity, int first, int second, ShowDialogListener listener) {
		choiceDialog(activity, listener, activity.getString(first), activity.getString(second)).show();
	}

	/**
	 * List of options; the listener's setPositiveAction gets the row number picked, "0" first.
	 */
	public static void createMoreDialog(Activity activity, ArrayList<TeamPay> lists, ShowDialogListener listener) {
		MoreListDialog.Builder builder = new MoreListDialog.Builder(activity);
		builder.setListener(listener);
		builder.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		MoreListDialog dialog = builder.create();
		builder.setItem(lists);
		dialog.show();
	}

	/**
	 * Two choices and cancel, such as album or camera: the first goes to setPositiveAction, the
	 * second to setOtherAction.
	 */
	public static void createSettingDialog(Activity activity, int first, int second, ShowDialogListener listener) {
		choiceDialog(activity, listener, activity.getString(first), activity.getString(second)).show();
	}

	/**
	 * Two choices given as text, such as two team names, and cancel: the first goes to
	 * setPositiveAction, the second to setOtherAction.
	 */
	public static void createSettingDialog(Activity activity, String first, String second, ShowDialogListener listener) {
		choiceDialog(activity, listener, first, second).show();
	}

	/**
	 * One choice, such as changing the page background, and cancel; the choice goes to
	 * setOtherAction with "0".
	 */
	public static void createBackgroundDialog(Activity activity, int title, final ShowDialogListener listener) {
		final String cancel = activity.getString(R.string.cancel);
		new AlertDialog.Builder(activity)
				.setItems(new String[] { activity.getString(title) }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.setOtherAction(String.valueOf(which));
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.setOnCancelAction(cancel);
					}
				}).show();
	}

	/**
	 * Male or female; the label picked goes to setPositiveAction. Gives the row marked when the
	 * list opens, 0 (male).
	 */
	public static int createSexDialog(Activity activity, final ShowDialogListener listener) {
		final String[] items = { activity.getString(R.string.male), activity.getString(R.string.female) };
		new AlertDialog.Builder(activity).setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.setPositiveAction(items[which]);
			}
		}).show();
		return 0;
	}

	/**
	 * Male or female; the label picked is written into the field.
	 */
	public static void createSexDialog(Activity activity, final TextView textView) {
		createSexDialog(activity, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String msg) {
				textView.setText(msg);
			}
		});
	}

	/**
	 * Date (yyyy-MM-dd) or, with isTime, time of day (HH:mm) picker that writes the value into the
	 * field; it opens at the field's value or now.
	 */
	public static void createDateDialog(Activity activity, TextView textView, boolean isTime) {
		createDateDialog(activity, textView, isTime, new ShowDialogListener());
	}

	/**
	 * As createDateDialog(Activity, TextView, boolean), then tells setPositiveAction the value.
	 */
	public static void createDateDialog(Activity activity, final TextView textView, boolean isTime,
			final ShowDialogListener listener) {
		dateDialog(activity, textView.getText().toString(), isTime, 0, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String msg) {
				textView.setText(msg);
				listener.setPositiveAction(msg);
			}
		});
	}

	/**
	 * Date (yyyy-MM-dd) or, with isTime, time (HH:mm) picker opening at the given value, or now
	 * when it is empty; the value picked goes to setPositiveAction.
	 */
	public static void createDateDialog(Activity activity, String date, boolean isTime, ShowDialogListener listener) {
		dateDialog(activity, date, isTime, 0, listener);
	}

	/**
	 * Picker for the day of an event, which cannot be before today; isTime picks a time instead.
	 */
	public static void createActDateDialog(Activity activity, final TextView textView, boolean isTime) {
		dateDialog(activity, textView.getText().toString(), isTime, 1, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String msg) {
				textView.setText(msg);
			}
		});
	}

	/**
	 * Picker for the day a round was played, which cannot be after today; isTime picks a time
	 * instead.
	 */
	public static void createScoreDateDialog(Activity activity, final TextView textView, boolean isTime) {
		dateDialog(activity, textView.getText().toString(), isTime, -1, new ShowDialogListener() {
			@Override
			public void setPositiveAction(String msg) {
				textView.setText(msg);
			}
		});
	}

	/**
	 * Picker of a day, and with isTime also a time of day ("yyyy-MM-dd HH:mm"), opening at date
	 * (same pattern), or now when date is null or empty. A given date is also the earliest day
	 * allowed. The value picked is written into the field, then goes to setPositiveAction.
	 */
	public static void createQuizDateDialog(Activity activity, String date, final TextView textView,
			final ShowDialogListener listener, final boolean isTime) {
		final Calendar calendar = parse(date, Const.sdfFormatTime);
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		if (date != null && date.length() > 0) {
			datePicker.setMinDate(startOfDay(calendar).getTimeInMillis());
		}
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		if (isTime) {
			layout.addView(timePicker);
		}
		final String confirm = activity.getString(R.string.confirm);
		new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						picked.clear();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						String value = isTime ? Const.sdfFormatTime.format(picked.getTime())
								: Const.sdfDate.format(picked.getTime());
						textView.setText(value);
						listener.setPositiveAction(value);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Password field; what is typed goes to setPositiveAction.
	 */
	public static void createEditDialog(Activity activity, ShowDialogListener listener, int hint) {
		EditText editText = new EditText(activity);
		editText.setHint(hint);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editDialog(activity, listener, editText, activity.getString(R.string.confirm)).show();
	}

	/**
	 * Text field; what is typed goes to setPositiveAction. singleLine keeps it to one line, as for
	 * a code.
	 */
	public static void createEditTextDialog(Activity activity, ShowDialogListener listener, int hint,
			boolean singleLine) {
		EditText editText = new EditText(activity);
		editText.setHint(hint);
		editText.setSingleLine(singleLine);
		editDialog(activity, listener, editText, activity.getString(R.string.confirm)).show();
	}

	/**
	 * The server settings: the request address (setting "ip_url") goes to setPositiveAction and the
	 * push address ("web_url") to setOtherAction; both fields open at the values in use.
	 */
	public static void createNewEditTextDialog(Activity activity, final ShowDialogListener listener, String title) {
		DataManager dataManager = DataManager.getInstance(activity);
		final EditText ipText = new EditText(activity);
		ipText.setSingleLine(true);
		ipText.setText(dataManager.defaultIpAddress());
		final EditText webText = new EditText(activity);
		webText.setSingleLine(true);
		webText.setText(dataManager.defaultWebIpAddress());
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(ipText);
		layout.addView(webText);
		new AlertDialog.Builder(activity).setTitle(title).setView(layout)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.setPositiveAction(ipText.getText().toString().trim());
						listener.setOtherAction(webText.getText().toString().trim());
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Pay password prompt: the password goes to setPositiveAction, the "forgot" button to
	 * setOtherAction.
	 */
	public static void createSetEditDialog(Activity activity, final ShowDialogListener listener, int title) {
		final EditText editText = new EditText(activity);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		final String forget = activity.getString(R.string.forget);
		AlertDialog dialog = editDialog(activity, listener, editText, activity.getString(R.string.confirm));
		dialog.setTitle(title);
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, forget, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				listener.setOtherAction(forget);
			}
		});
		dialog.show();
	}

	/**
	 * Remark prompt about one member: title is filled with name, hint shows in the field, sure is
	 * the confirm button; the remark goes to setPositiveAction.
	 */
	public static void createSetManagerDialog(Activity activity, DataManager dataManager,
			ShowDialogListener listener, int title, int hint, int sure, String name) {
		EditText editText = new EditText(activity);
		editText.setHint(hint);
		AlertDialog dialog = editDialog(activity, listener, editText, activity.getString(sure));
		dialog.setTitle(activity.getString(title, name));
		dialog.show();
	}

	/**
	 * Hole number 1 to 18; the number goes to setPositiveAction.
	 */
	public static void createHoleDialog(Activity activity, String title, ShowDialogListener listener) {
		numberDialog(activity, title, listener, 1, 18, 1);
	}

	/**
	 * Holes given (plus) or taken (minus) in a handicap match, -18 to 18; e.g. "-2" or "3" goes to
	 * setPositiveAction.
	 */
	public static void createHandHoleDialog(Activity activity, String title, ShowDialogListener listener) {
		numberDialog(activity, title, listener, -18, 18, 0);
	}

	/**
	 * Strokes given (plus) or taken (minus) in a handicap match, -36 to 36.
	 */
	public static void createHandGanDialog(Activity activity, String title, ShowDialogListener listener) {
		numberDialog(activity, title, listener, -36, 36, 0);
	}

	/**
	 * Course rating of a tee, e.g. 72.1; the text goes to setPositiveAction.
	 */
	public static void createRatingDialog(Activity activity, String title, ShowDialogListener listener) {
		EditText editText = new EditText(activity);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		AlertDialog dialog = editDialog(activity, listener, editText, activity.getString(R.string.confirm));
		dialog.setTitle(title);
		dialog.show();
	}

	/**
	 * Asks to save a score card. The positive button reads positive and gives setPositiveAction
	 * "true" when the share box (shown with text share, unless 0) is ticked, else "false"; the
	 * other button (text other, unless 0) goes to setOtherAction; cancel to setOnCancelAction.
	 */
	public static void createScoreDialog(Activity activity, int other, int positive, int share,
			final ShowDialogListener listener) {
		final CheckBox checkBox = new CheckBox(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (share != 0) {
			checkBox.setText(share);
			builder.setView(checkBox);
		}
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.setPositiveAction(String.valueOf(checkBox.isChecked()));
			}
		});
		if (other != 0) {
			final String otherText = activity.getString(other);
			builder.setNegativeButton(otherText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.setOtherAction(otherText);
				}
			});
		}
		final String cancel = activity.getString(R.string.cancel);
		builder.setNeutralButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.setOnCancelAction(cancel);
			}
		});
		builder.show();
	}

	/**
	 * Strokes and putts of one player on one hole; confirm gives setPositiveAction "strokes,putts".
	 * It opens at what the player has on that hole, or par and 2 putts. The cancel button goes to
	 * setOnCancelAction, leaving by back or outside to setOtherTAction.
	 */
	public static void createCardDialog(Activity activity, final ShowDialogListener listener,
			GolferScore scoreData, Golfer golfer, DataManager dataManager) {
		int hole = scoreData.getHoleIndex() - 1;
		int score = golfer.getScoreI()[hole];
		int putts = golfer.getPutt()[hole];
		if (score <= 0) {
			score = scoreData.getPar();
			putts = 2;
		}
		final NumberPicker scorePicker = numberPicker(activity, 1, 20, score);
		final NumberPicker puttPicker = numberPicker(activity, 0, 10, putts);
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(labelled(activity, R.string.gan_shu, scorePicker));
		layout.addView(labelled(activity, R.string.put_gan, puttPicker));
		final String cancel = activity.getString(R.string.cancel);
		new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.card_hole) + " " + scoreData.getHoleIndex())
				.setView(layout)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.setPositiveAction(scorePicker.getValue() + "," + puttPicker.getValue());
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.setOnCancelAction(cancel);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.setOtherTAction(cancel);
					}
				}).show();
	}

	/**
	 * Entry of one hole for the players of a score card, golfers holding two rows (hole numbers and
	 * a blank) before the players. Confirm gives setPositiveAction(Object, DialogInterface) the text
	 * "strokes,putts,bunker,fairway,penalty,player,hole" (player counted without the two rows, hole
	 * from 0; -1 where bunker, fairway or penalty is left blank) and moves on to the next player,
	 * then to the next hole; the caller dismisses the dialog after the last one. Cancel goes to
	 * setOnCancelAction.
	 */
	public static void createCardDialog(final Activity activity, final ShowDialogListener listener,
			final ArrayList<Golfer> golfers, int player, int hole, DataManager dataManager) {
		final int[] current = { player, hole };
		final NumberPicker scorePicker = numberPicker(activity, 1, 20, 1);
		final NumberPicker puttPicker = numberPicker(activity, 0, 10, 0);
		final NumberPicker bunkerPicker = blankPicker(activity, countValues(10));
		final NumberPicker fairwayPicker = blankPicker(activity, FAIRWAYS);
		final NumberPicker penaltyPicker = blankPicker(activity, countValues(10));
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(labelled(activity, R.string.gan_shu, scorePicker));
		layout.addView(labelled(activity, R.string.put_gan, puttPicker));
		layout.addView(labelled(activity, R.string.card_bunker, bunkerPicker));
		layout.addView(labelled(activity, R.string.card_fairway, fairwayPicker));
		layout.addView(labelled(activity, R.string.card_penalty, penaltyPicker));
		final String cancel = activity.getString(R.string.cancel);
		final AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton(R.string.confirm, null)
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.setOnCancelAction(cancel);
					}
				}).create();
		final Runnable load = new Runnable() {
			@Override
			public void run() {
				Golfer golfer = golfers.get(current[0] + 2);
				int h = current[1];
				int score = golfer.getScoreI()[h];
				int putts = golfer.getPutt()[h];
				if (score <= 0) {
					score = golfer.getHoleSpecList().get(h).getHole().getPar();
					putts = 2;
				}
				scorePicker.setValue(score);
				puttPicker.setValue(putts);
				bunkerPicker.setValue(golfer.getBunker()[h] + 1);
				fairwayPicker.setValue(golfer.getFairway()[h] + 1);
				penaltyPicker.setValue(golfer.getPunish()[h] + 1);
				dialog.setTitle(activity.getString(R.string.card_hole) + " " + (h + 1));
			}
		};
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int p = current[0];
						int h = current[1];
						String value = scorePicker.getValue() + "," + puttPicker.getValue() + ","
								+ (bunkerPicker.getValue() - 1) + "," + (fairwayPicker.getValue() - 1) + ","
								+ (penaltyPicker.getValue() - 1) + "," + p + "," + h;
						if (p + 1 < golfers.size() - 2) {
							current[0] = p + 1;
						} else if (h + 1 < golfers.get(p + 2).getHoleSpecList().size()) {
							current[0] = 0;
							current[1] = h + 1;
						}
						listener.setPositiveAction(value, dialog);
						if (dialog.isShowing() && (current[0] != p || current[1] != h)) {
							load.run();
						}
					}
				});
			}
		});
		load.run();
		dialog.show();
	}

	/**
	 * Offers to share a saved score: the grid shares its link to other apps, reporting to
	 * shareListener; confirm (post it to the feed) goes to setPositiveAction and cancel to
	 * setOnCancelAction, both closing the dialog. Gives the dialog shown.
	 */
	public static Dialog createShareScoreDialog(Activity activity, final ShowDialogListener listener,
			DataManager dataManager, Link link, ExecutionListener shareListener) {
		final String confirm = activity.getString(R.string.confirm);
		final String cancel = activity.getString(R.string.cancel);
		ShareScoreDialog.Builder builder = new ShareScoreDialog.Builder(activity, dataManager);
		if (link != null) {
			builder.setShareContent(link.getSharedLinkSummary(), link.getSharedLinkThumbnail(), link.getLink());
		}
		builder.setListener(shareListener);
		builder.setConfirmButton(confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.setPositiveAction(confirm);
			}
		});
		builder.setCancelButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.setOnCancelAction(cancel);
			}
		});
		Dialog dialog = builder.create(R.string.is_circle_share);
		dialog.show();
		return dialog;
	}

	/**
	 * Shares one picture to another app; a finished share goes to setPositiveAction with its
	 * outcome, cancel to setOnCancelAction.
	 */
	public static void createShareImageDialog(Activity activity, final ShowDialogListener listener,
			DataManager dataManager, Picture picture) {
		final String cancel = activity.getString(R.string.cancel);
		final ShareScoreDialog.Builder builder = new ShareScoreDialog.Builder(activity, dataManager);
		builder.setShareContent("", picture.getRawPicAccessUrl(), picture.getRawPicAccessUrl());
		builder.setCancelButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.setOnCancelAction(cancel);
			}
		});
		final Dialog dialog = builder.create(0);
		builder.setListener(new ExecutionListener() {
			@Override
			public void execution(String k) {
				dialog.dismiss();
				listener.setPositiveAction(k);
			}
		});
		dialog.show();
	}

	/**
	 * Full-screen viewer of the pictures opening at index; with a listener it offers to save a
	 * picture (the listener gets its address) and to share it.
	 */
	public static void createImageDialog(Activity activity, DataManager dataManager,
			ArrayList<Picture> pictures, int index, ExecutionListener listener) {
		new ShareDialog.Builder(activity, dataManager).create(pictures, index, listener).show();
	}

	/**
	 * Viewer of pictures with their captions, opening at index.
	 */
	public static void createImageAndContentDialog(Activity activity, DataManager dataManager,
			ArrayList<ImgAndContent> lists, int index) {
		new ImgAndContentDialog.Builder(activity, dataManager).create(lists, index).show();
	}

	/**
	 * Grid of choices; the listener gets the position picked.
	 */
	public static void createGridDialog(Activity activity, DataManager dataManager, ExecutionListener listener) {
		new GridDialog.Builder(activity, dataManager).create(listener).show();
	}

	/**
	 * Filter of the score list, opening at the current filter selectExtra; the filter chosen goes
	 * to setPositiveAction.
	 */
	public static void createScreenDialog(Activity activity, ShowDialogListener listener,
			ScoreExtra extra, String selectExtra) {
		ScreenDialog.Builder builder = new ScreenDialog.Builder(activity);
		builder.setListener(listener);
		builder.create(extra, selectExtra).show();
	}

	/**
	 * Country, province and city lists loaded from the server; the area picked and the dialog go
	 * to setObjectAction, which closes it.
	 */
	public static void createAreaListDialog(Activity activity, ShowDialogListener listener, String title,
			DataManager dataManager, Volly volly) {
		DListDialog.Builder builder = new DListDialog.Builder(activity);
		builder.setMessage(title);
		builder.setVolly(volly);
		builder.setListener(listener);
		builder.create(dataManager).show();
	}

	/**
	 * Keypad for the six-digit pay password, showing the amount and remark of account when given;
	 * the password goes to payListener.success.
	 */
	public static void createPayPasswordDialog(Activity activity, ShowDialogListener listener,
			DataManager dataManager, PayDialogListener payListener, TeamAccount account) {
		SetPayPasswordDialog.Builder builder = new SetPayPasswordDialog.Builder(activity);
		builder.setListener(payListener);
		builder.create(dataManager, account).show();
	}

	private static AlertDialog messageDialog(Context context, final ShowDialogListener listener, String message) {
		final String confirm = context.getString(R.string.confirm);
		return new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.setPositiveAction(confirm);
					}
				}).create();
	}

	private static AlertDialog confirmDialog(Context context, final ShowDialogListener listener,
			final String positive, String message) {
		final String cancel = context.getString(R.string.cancel);
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.setPositiveAction(positive);
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.setOnCancelAction(cancel);
					}
				}).create();
	}

	private static AlertDialog choiceDialog(Context context, final ShowDialogListener listener,
			final String first, final String second) {
		final String cancel = context.getString(R.string.cancel);
		return new AlertDialog.Builder(context)
				.setItems(new String[] { first, second }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							listener.setPositiveAction(first);
						} else {
							listener.setOtherAction(second);
						}
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.setOnCancelAction(cancel);
					}
				}).create();
	}

	private static AlertDialog editDialog(Context context, final ShowDialogListener listener,
			final EditText editText, String positive) {
		return new AlertDialog.Builder(context).setView(editText)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.setPositiveAction(editText.getText().toString().trim());
					}
				}).setNegativeButton(R.string.cancel, null).create();
	}

	private static void numberDialog(Activity activity, String title, final ShowDialogListener listener,
			final int min, int max, int value) {
		final NumberPicker picker = new NumberPicker(activity);
		String[] values = new String[max - min + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.valueOf(min + i);
		}
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setValue(value - min);
		picker.setWrapSelectorWheel(false);
		new AlertDialog.Builder(activity).setTitle(title).setView(picker)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.setPositiveAction(String.valueOf(min + picker.getValue()));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private static NumberPicker numberPicker(Context context, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		picker.setWrapSelectorWheel(false);
		return picker;
	}

	/**
	 * Picker whose first entry "-" stands for blank: its value is the index of the entry picked
	 * plus one, 0 for blank.
	 */
	private static NumberPicker blankPicker(Context context, String[] entries) {
		String[] values = new String[entries.length + 1];
		values[0] = "-";
		System.arraycopy(entries, 0, values, 1, entries.length);
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setWrapSelectorWheel(false);
		return picker;
	}

	private static String[] countValues(int count) {
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = String.valueOf(i);
		}
		return values;
	}

	private static LinearLayout labelled(Context context, int label, NumberPicker picker) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(context);
		textView.setText(label);
		column.addView(textView);
		column.addView(picker);
		return column;
	}

	/**
	 * Date or time picker: mode 1 allows no day before today, -1 none after today, 0 any day.
	 */
	private static void dateDialog(Activity activity, String value, final boolean isTime, int mode,
			final ShowDialogListener listener) {
		final Calendar calendar = parse(value, isTime ? sdfTime : Const.sdfDate);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (isTime) {
			final TimePicker timePicker = new TimePicker(activity);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			builder.setView(timePicker).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Calendar picked = Calendar.getInstance();
					picked.clear();
					picked.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
					picked.set(Calendar.MINUTE, timePicker.getCurrentMinute());
					listener.setPositiveAction(sdfTime.format(picked.getTime()));
				}
			});
		} else {
			final DatePicker datePicker = new DatePicker(activity);
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			if (mode == 1) {
				datePicker.setMinDate(startOfDay(Calendar.getInstance()).getTimeInMillis());
			} else if (mode == -1) {
				datePicker.setMaxDate(System.currentTimeMillis());
			}
			builder.setView(datePicker).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Calendar picked = Calendar.getInstance();
					picked.clear();
					picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					listener.setPositiveAction(Const.sdfDate.format(picked.getTime()));
				}
			});
		}
		builder.setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * The date the text holds in the pattern (its leading part is enough), or now when it is empty
	 * or does not match.
	 */
	private static Calendar parse(String value, SimpleDateFormat format) {
		Calendar calendar = Calendar.getInstance();
		if (value != null && value.length() > 0) {
			try {
				Date date = format.parse(value);
				calendar.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return calendar;
	}

	private static Calendar startOfDay(Calendar calendar) {
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	private static void saveChecked(DataManager dataManager) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("is_check_notify", "true");
		dataManager.saveTempData(params);
	}

	/**
	 * Shows the dialog; from a context that is not a screen it is put over other apps.
	 */
	private static void showOver(Context context, Dialog dialog) {
		if (!(context instanceof Activity)) {
			dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}
}
