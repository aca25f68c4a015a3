/*
 * Runs one numbered server request and hands the parsed result back to the BaseActivity that
 * created the task. The caller passes a request code followed by one or more URLs. request fetches
 * them with AppUtils.httpGet, picks a reader by the code, and turns '#', '|', '+', '=' or ';'
 * separated text, or ResponseParser and XmlValues replies, into a List of QuoteData, NewsItem,
 * MemberInfo, maps or strings. onPostExecute then dismisses the loading dialog. It handles login,
 * logout, activation and version replies itself, and passes every other list to
 * activity.handleResult. requestCode is the state shared between the two phases, and a completed
 * login starts a second task with code "59".
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.valletro.android.BackgroundTask;
import com.valletro.android.AppConstants;
import com.valletro.android.ServiceUrls;
import com.valletro.android.XmlValues;
import com.valletro.android.SettingsHelper;
import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;
import com.valletro.android.model.IndexConstituent;
import com.valletro.android.model.EnterpriseMenu;
import com.valletro.android.model.MemberInfo;
import com.valletro.android.model.NewsItem;
import com.valletro.android.data.ResponseParser;
import com.valletro.android.model.QuoteData;
import com.valletro.android.model.AccountItem;
import com.valletro.util.Splitter;
import com.valletro.util.Tokenizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A single task object carries one request: requestCode is overwritten on every attempt, so a new
 * RequestTask is created for each call, as the login branch does for "59".
 */
public final class RequestTask extends BackgroundTask {

	/**
	 * The activity owns the loading and alert dialogs, settings and input field used below, and
	 * supplies the getItems and handleResult hooks for codes this class does not parse itself.
	 */
	final BaseActivity activity;
	/**
	 * Set from param[0] in request and read again in onPostExecute to route the result; it stays
	 * null only if no attempt reached the assignment.
	 */
	String requestCode = null;

	public RequestTask(final BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Nothing is prepared here; the loading dialog that onPostExecute dismisses is not shown by
	 * this task.
	 */
	@Override
	protected final void onPreExecute() {
	}

	/**
	 * param[0] is the request code and param[1] is usually the URL; codes "23" and "24" fetch
	 * every non-null entry from param[1] onward. Each branch returns its own list. A thrown
	 * exception anywhere in a branch, whether from the fetch or from a number or token that cannot
	 * be read, abandons that attempt and starts the branch again from the fetch.
	 */
	private List request(String... param) {
		// i runs -1, 0, 1, 2, so a request is tried at most four times; only the catch at the end
		// of the loop lets i advance.
		int i = -1;
		while (i < 3) {
			try {
				// Written on every attempt, so the activity always holds the parameters of the
				// latest request.
				activity.refreshCodes = param;
				requestCode = param[0];
				final MWinner application = (MWinner) activity.getApplication();
				// These codes are fetched here but parsed by the activity's getItems, which
				// receives the code and the raw reply text.
				if (requestCode.equals("40") || requestCode.equals("46") || requestCode.equals("47") || requestCode.equals("48")
						|| requestCode.equals("41") || requestCode.equals("42") || requestCode.equals("43")
						|| requestCode.equals("44") || requestCode.equals("45") || requestCode.equals("49")
						|| requestCode.equals("50") || requestCode.equals("27") || requestCode.equals("12")
						|| requestCode.equals("29") || requestCode.equals("37") || requestCode.equals("22")
						|| requestCode.equals("18") || requestCode.equals("19") || requestCode.equals("28")
						|| requestCode.equals("36") || requestCode.equals("39") || requestCode.equals("31")
						|| requestCode.equals("32") || requestCode.equals("33") || requestCode.equals("52")
						|| requestCode.equals("53") || requestCode.equals("30") || requestCode.equals("38")
						|| requestCode.equals("56") || requestCode.equals("57")) {
					final String result = new String(AppUtils.httpGet(application, param[1]));
					return activity.getItems(requestCode, result);
				}
				if (requestCode.equals("59")) {
					final String time = new String(AppUtils.httpGet(application, param[1]));
					try {
						// The reply is taken as whole seconds, and appending "000" turns it into
						// milliseconds. For example, "100" gives 100000, and the offset is that
						// minus the local clock. A reply that does not parse leaves timeOffset
						// unchanged and is not retried.
						AppUtils.timeOffset = Long.parseLong(time + "000") - System.currentTimeMillis();
					} catch (Exception ex) {
					}
					// A null result for "59" is excluded from the status dialog in onPostExecute,
					// so the time sync fails or succeeds silently.
					return null;
				} else if (requestCode.equals("13")) {
					String response = new String(AppUtils.httpGet(application, param[1]));

					ResponseParser xml = new ResponseParser(response);
					final List result = new Vector();
					// The MemberInfo is the application's own account object, changed in place
					// rather than copied. A Valid value other than "1" or "0" leaves the list
					// empty.
					if (xml.getValue("Valid").equals("1")) {
						MemberInfo memberInfo = application.getAccountInfo();
						memberInfo.setValid(xml.getValue("Valid"));
						memberInfo.setMemberId(xml.getValue("MID"));
						memberInfo.setAccessToken(xml.getValue("SID"));
						memberInfo.setPg(xml.getValue("PG"));
						// Any non-numeric interval, timeout or level throws here, and the whole
						// login request is fetched again.
						memberInfo.setLoginCheckInterval(Integer.parseInt(xml.getValue("LoginChkInt")));
						memberInfo.setRefreshInterval(Integer.parseInt(xml.getValue("StrmUpdInt")));
						memberInfo.setSoTimeout(Integer.parseInt(xml.getValue("SoTimeout")));
						memberInfo.setToken(xml.getValue("TS"));
						memberInfo.setErrorCode(xml.getValue("Error_Code"));
						memberInfo.setAccessLevel(Integer.parseInt(xml.getValue("AL")));
						memberInfo.setFuturesPermission(Integer.parseInt(xml.getValue("Future")));
						memberInfo.setTenDepth(Integer.parseInt(xml.getValue("TenD")) == 1);

						result.add(memberInfo);
					} else if (xml.getValue("Valid").equals("0")) {
						MemberInfo memberInfo = application.getAccountInfo();
						memberInfo.setValid(xml.getValue("Valid"));
						memberInfo.setErrorCode(xml.getValue("Error_Code"));
						memberInfo.setEmail(xml.getValue("Email"));
						memberInfo.setAccessLevel(0);

						result.add(memberInfo);
					}
					return result;
				} else if (requestCode.equals("14")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					// The Status value is read but not used; an empty, non-null list is returned
					// so that onPostExecute still runs the logout steps for "14".
					new ResponseParser(response).getValue("Status");
					return new Vector();
				} else if (requestCode.equals("54")) {
					String result = new String(AppUtils.httpGet(application, param[1]));
					// Only the text before the first '|' is kept; onPostExecute stores it as the
					// latest version.
					result = Splitter.split(result, "|").nextToken();
					final List resultList = new Vector();
					resultList.add(result);
					return resultList;
				} else if (requestCode.equals("17")) {
					String result = new String(AppUtils.httpGet(application, param[1]));
					final List resultList = new Vector();
					try {
						final Tokenizer tokens = Splitter.split(result, "#");
						// The first '#' field is skipped, and the menu entries are the non-blank
						// '|' items of the second field.
						tokens.nextToken();
						final Tokenizer tokens1 = Splitter.split(tokens.nextToken(), "|");
						while (tokens1.hasMoreTokens()) {
							String s = tokens1.nextToken().trim();
							if (s != null && !s.equals("")) {
								EnterpriseMenu marketIndexItem = new EnterpriseMenu(s);
								resultList.add(marketIndexItem);
							}
						}
						return resultList;
					} catch (Exception ex) {
					}
					// A failure while splitting is swallowed, so the entries read so far are
					// returned instead of retrying.
					return resultList;
				} else if (requestCode.equals("55")) {
					String result = new String(AppUtils.httpGet(application, param[1]));
					final List resultList = new Vector();
					try {
						// Every non-blank '|' item becomes an AccountItem. As for "17", a split
						// failure returns the partial list.
						final Tokenizer tokens1 = Splitter.split(result, "|");
						while (tokens1.hasMoreTokens()) {
							String s = tokens1.nextToken().trim();
							if (s != null && !s.equals("")) {
								AccountItem symbolsItem = new AccountItem(s);
								resultList.add(symbolsItem);
							}
						}
						return resultList;
					} catch (Exception ex) {
					}
					return resultList;
				} else if (requestCode.equals("58")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					List results = new Vector();
					// Members who are not guests and have access level 1 get status#index#fields.
					// Everyone else gets an empty list, although the reply is still fetched.
					if (!application.isGuestMode() && (application.getAccountInfo() != null) && application.getAccountInfo().getAccessLevel() == 1) {
						Tokenizer tokens = Splitter.split(response, "#");
						String result = tokens.nextToken();
						// A non-numeric index throws and the request is retried.
						int index = Integer.parseInt(tokens.nextToken());
						if (result.equals("100") || result.equals("203")) {
							Tokenizer tokens1 = Splitter.split(tokens.nextToken(), "|");
							String code = tokens1.nextToken();
							QuoteData quote = new QuoteData();
							quote.setTag(code);
							// Only the tag and count are set; unlike code "0", no quote fields are
							// parsed from the reply.
							quote.setQuoteCount(index);
							results.add(quote);
						}
					}
					return results;
				} else if (requestCode.equals("60")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					List results = new Vector();
					// This branch matches "58" except that it is gated on timeshare access and
					// also accepts status "101".
					if (!application.isGuestMode() && (application.getAccountInfo() != null) && application.getAccountInfo().getTimeshareAccess() == 1) {
						Tokenizer tokens = Splitter.split(response, "#");
						String result = tokens.nextToken();
						int index = Integer.parseInt(tokens.nextToken());
						if (result.equals("100") || result.equals("101") || result.equals("203")) {
							Tokenizer tokens1 = Splitter.split(tokens.nextToken(), "|");
							String code = tokens1.nextToken();
							QuoteData quote = new QuoteData();
							quote.setTag(code);
							quote.setQuoteCount(index);
							results.add(quote);
						}
					}
					return results;
				} else if (requestCode.equals("0")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					List result = new Vector();
					// Gated members get status#index#fields. Statuses 100 and 203 build a QuoteData
					// from the second '|' field. 201 and 202 yield the marker symbol "-202". Any
					// other status yields "-1". Ungated callers get the whole reply parsed as one
					// QuoteData.
					if (!application.isGuestMode() && (application.getAccountInfo() != null) && application.getAccountInfo().getAccessLevel() == 1) {
						Tokenizer tokens = Splitter.split(response, "#");
						String streamingAvailability = tokens.nextToken();
						int index = Integer.parseInt(tokens.nextToken());
						if (streamingAvailability.equals("100") || streamingAvailability.equals("203")) {
							Tokenizer tokens1 = Splitter.split(tokens.nextToken(), "|");
							String code = tokens1.nextToken();
							// For example, "100#3#X|Y" gives a quote parsed from Y with tag X and
							// quoteCount 3.
							QuoteData quote = new QuoteData(tokens1.nextToken());
							quote.setTag(code);
							quote.setQuoteCount(index);
							result.add(quote);
						} else if (streamingAvailability.equals("201") || streamingAvailability.equals("202")) {
							QuoteData quote = new QuoteData();
							quote.setSymbol("-202");
							result.add(quote);
						} else {
							QuoteData quote = new QuoteData();
							quote.setSymbol("-1");
							result.add(quote);
						}
					} else {
						result.add(new QuoteData(response));
					}
					return result;
				} else if (requestCode.equals("26")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					List result = new Vector();
					// A blank reply gives an empty list rather than a QuoteData.
					if (!response.trim().equals("")) {
						result.add(new QuoteData(response, 9));
					}
					return result;
				} else if (requestCode.equals("23")) {
					final List result = new Vector();
					// Each non-null URL from param[1] on is fetched in turn, and the quotes from
					// all replies go into one list.
					for (int i1 = 1; i1 < param.length; i1++) {
						if (param[i1] != null) {
							final String curResponse = new String(AppUtils.httpGet(application, param[i1]));
							final Tokenizer tokens = Splitter.split(curResponse, "#");
							// The first '#' field is discarded. A reply with no second field adds
							// nothing.
							String s1 = tokens.nextToken();
							Tokenizer tokens1 = null;
							if (tokens.hasMoreTokens()) {
								s1 = tokens.nextToken();
								tokens1 = Splitter.split(s1, "+");
								while (tokens1.hasMoreTokens()) {
									final QuoteData quote = new QuoteData(tokens1.nextToken(), 6);
									// Entries whose parsed symbol is "-1" are left out.
									if (!quote.getSymbol().equals("-1")) {
										result.add(quote);
									}
								}
								// The third field is written to the first quote of the combined
								// list. With several URLs, each later reply that has a third field
								// replaces the value set by an earlier one.
								if (tokens.hasMoreTokens() && result.size() > 0) {
									((QuoteData) result.get(0)).setLastUpdate(tokens.nextToken());
								}
							}
						}
					}
					return result;
				} else if (requestCode.equals("24")) {
					final List result = new Vector();
					// The time is taken before the first fetch, so the timestamp marks the start
					// of the whole batch.
					long start = System.currentTimeMillis();
					for (int i1 = 1; i1 < param.length; i1++) {
						if (param[i1] != null) {
							final String curResponse = new String(AppUtils.httpGet(application, param[i1]));
							final Tokenizer tokens = Splitter.split(curResponse, "#");
							String s1 = tokens.nextToken();
							Tokenizer tokens1 = null;
							if (tokens.hasMoreTokens()) {
								s1 = tokens.nextToken();
								tokens1 = Splitter.split(s1, "+");
								while (tokens1.hasMoreTokens()) {
									final QuoteData quote = new QuoteData(tokens1.nextToken(), 7);
									if (!quote.getSymbol().equals("-1")) {
										result.add(quote);
									}
								}
								// Both values go to the first quote only. As in "23", a later
								// reply overwrites them.
								if (tokens.hasMoreTokens() && result.size() > 0) {
									((QuoteData) result.get(0)).setLastUpdate(tokens.nextToken());
									((QuoteData) result.get(0)).setTimestamp(start);
								}
							}
						}
					}
					return result;
				} else if (requestCode.equals("1")) {
					String x1 = new String(AppUtils.httpGet(application, param[1]));
					Tokenizer tokens = Splitter.split(x1, "#");
					List result = new Vector();
					// Every '#' record is parsed with format 1, and symbol "-1" records are
					// dropped.
					while (tokens.hasMoreTokens()) {
						String curResponse = tokens.nextToken();
						QuoteData quote = new QuoteData(curResponse, 1);
						if (!quote.getSymbol().equals("-1")) {
							result.add(quote);
						}
					}
					return result;
				} else if (requestCode.equals("2")) {
					// Parsed the same way as code "1".
					String x1 = new String(AppUtils.httpGet(application, param[1]));
					Tokenizer tokens = Splitter.split(x1, "#");
					List result = new Vector();
					while (tokens.hasMoreTokens()) {
						String curResponse = tokens.nextToken();
						QuoteData quote = new QuoteData(curResponse, 1);
						if (!quote.getSymbol().equals("-1")) {
							result.add(quote);
						}
					}
					return result;
				} else if (requestCode.equals("25")) {
					long start = System.currentTimeMillis();
					String curResponse = new String(AppUtils.httpGet(application, param[1]));
					List result = new Vector();
					final Tokenizer tokens = Splitter.split(curResponse, "#");
					// The first two '#' fields are skipped, and the quotes are the '=' items of
					// the third.
					for (int i1 = 0; i1 < 2; i1++) {
						tokens.nextToken();
					}
					String s1 = tokens.nextToken();
					final Tokenizer tokens1 = Splitter.split(s1, "=");
					while (tokens1.hasMoreTokens()) {
						s1 = tokens1.nextToken();
						// Unlike most readers, this one keeps every item, including any whose
						// symbol is "-1".
						final QuoteData quote = new QuoteData(s1, 8);
						result.add(quote);
					}
					// An optional fourth '#' field is the last-update text, stored with the start
					// time on the first quote.
					if (tokens.hasMoreTokens() && result.size() > 0) {
						((QuoteData) result.get(0)).setLastUpdate(tokens.nextToken());
						((QuoteData) result.get(0)).setTimestamp(start);
					}
					return result;
				} else if (requestCode.equals("16")) {
					String x1 = new String(AppUtils.httpGet(application, param[1]));
					List result = new Vector();
					Tokenizer tokens = Splitter.split(x1, "#");
					while (tokens.hasMoreTokens()) {
						// Each '#' record is parsed with format 5, and symbol "-1" records are
						// dropped.
						QuoteData quote = new QuoteData(tokens.nextToken(), 5);
						if (!quote.getSymbol().equals("-1")) {
							result.add(quote);
						}
					}
					return result;
				} else if (requestCode.equals("4")) {
					String x1 = new String(AppUtils.httpGet(application, param[1]));
					ResponseParser xml = new ResponseParser(x1);
					List result = new Vector();
					try {
						// A missing or non-numeric TotalPageCount throws into the local catch and
						// gives an empty list, not a retry.
						final int totalPageCount = Integer.parseInt(xml.getValue("TotalPageCount"));
						QuoteData quote = null;
						// totalPageCount never changes, so the condition only decides whether the
						// loop runs at all. It then ends at the first numbered Symbol key that is
						// missing.
						for (int i1 = 0; totalPageCount > 0; i1++) {
							if (i1 > 0) {
								x1 = xml.getValue("Symbol" + i1);
								if (x1 == null) break;
								quote = new QuoteData(xml.getValue("Symbol" + i1), xml.getValue("Desp" + i1));
							} else {
								// The first result uses unsuffixed keys and later ones use
								// "Symbol1", "Symbol2" and so on. The first entry is added even if
								// its keys are absent.
								quote = new QuoteData(xml.getValue("Symbol"), xml.getValue("Desp"));
							}
							result.add(quote);
						}
					} catch (Exception ex) {
					}
					// Any parse failure inside the loop keeps the quotes read so far.
					return result;
				} else if (requestCode.equals("21")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					final ResponseParser xml1 = new ResponseParser(response);
					List result = new Vector();
					// The value read here is not used.
					xml1.getValue("region");
					// Keys run desp, desp1, desp2 and so on, and the loop returns as soon as the
					// next desp key is missing.
					for (int i1 = 0; true; i1++) {
						QuoteData quote = new QuoteData();
						float change;
						if (i1 > 0) {
							if (xml1.getValue("desp" + i1) == null) {
								return result;
							}
							// A change that is not a float throws out of the branch, and the
							// request is fetched again.
							change = Float.parseFloat(xml1.getValue("change" + i1));
							quote.setName(xml1.getValue("desp" + i1));
							quote.setLastPrice(xml1.getValue("last_fig" + i1));
							quote.setSymbol(xml1.getValue("symbol" + i1));
							quote.setChange(xml1.getValue("change" + i1));
							quote.setChangePercent(xml1.getValue("pct_change" + i1));
							quote.setChangeValue(change);
							quote.setHigh(xml1.getValue("day_high" + i1));
							quote.setLow(xml1.getValue("day_low" + i1));
							quote.setLastUpdate(xml1.getValue("LastUpdate" + i1));
							quote.setRegion(xml1.getValue("region" + i1));
						} else {
							if (xml1.getValue("desp") == null) {
								return result;
							}
							change = Float.parseFloat(xml1.getValue("change"));
							quote.setName(xml1.getValue("desp"));
							quote.setLastPrice(xml1.getValue("last_fig"));
							quote.setSymbol(xml1.getValue("symbol"));
							quote.setChange(xml1.getValue("change"));
							quote.setChangePercent(xml1.getValue("pct_change"));
							quote.setChangeValue(change);
							quote.setHigh(xml1.getValue("day_high"));
							quote.setLow(xml1.getValue("day_low"));
							quote.setLastUpdate(xml1.getValue("LastUpdate"));
							quote.setRegion(xml1.getValue("region"));
						}
						// Only a positive change gets "+". Zero and negative values get an empty
						// sign, and negative changes keep their own minus in the text.
						if (change > 0) {
							quote.setSign("+");
						} else {
							quote.setSign("");
						}
						result.add(quote);
					}
				} else if (requestCode.equals("7")) {
					String curResponse = new String(AppUtils.httpGet(application, param[1]));
					Tokenizer tokens = Splitter.split(curResponse, "#");
					// The first '#' field is skipped, and each '|' item of the second becomes an
					// IndexConstituent.
					tokens.nextToken();
					String s = tokens.nextToken();
					List result = new Vector();
					Tokenizer tokens1 = Splitter.split(s, "|");
					while (tokens1.hasMoreTokens()) {
						s = tokens1.nextToken();
						IndexConstituent category = new IndexConstituent(s);
						result.add(category);
					}
					return result;
				} else if (requestCode.equals("5")) {
					// Only the first '#' field is read here, unlike code "7".
					String response = Splitter.split(new String(AppUtils.httpGet(application, param[1])), "#").nextToken();
					final List resultList = new Vector();
					Tokenizer tokens = Splitter.split(response, "|");
					while (tokens.hasMoreTokens()) {
						final String s = tokens.nextToken();
						final IndexConstituent category = new IndexConstituent(s);
						resultList.add(category);
					}
					return resultList;
				} else if (requestCode.equals("6")) {
					// No URL is fetched; the list comes from ServiceUrls, so param[1] is not
					// needed.
					List result = ServiceUrls.indexConstituentList((Context) application);
					return result;
				} else if (requestCode.equals("8")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					Tokenizer tokens = Splitter.split(response, "#");
					String s1 = tokens.nextToken();
					List result = new Vector();
					QuoteData quote;

					// Status "1" yields an empty list. Any other status is copied as the tag of
					// every quote in the second field.
					if (!s1.equals("1")) {

						Tokenizer tokens1 = Splitter.split(tokens.nextToken(), "|");
						while (tokens1.hasMoreTokens()) {
							String s2 = tokens1.nextToken();
							quote = new QuoteData(s2, 2);
							quote.setTag(s1);
							result.add(quote);
						}
					}
					return result;
				} else if (requestCode.equals("34")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					Tokenizer tokens = Splitter.split(response, "#");
					String s1 = tokens.nextToken();
					List result = new Vector();
					QuoteData quote;
					if (!s1.equals("1")) {
						// Like "8", but the quotes are in the third '#' field, so the second is
						// skipped.
						tokens.nextToken();
						Tokenizer tokens2 = Splitter.split(tokens.nextToken(), "|");
						while (tokens2.hasMoreTokens()) {
							String curResponse2 = tokens2.nextToken();
							quote = new QuoteData(curResponse2, 2);
							quote.setTag(s1);

							result.add(quote);
						}
					}
					return result;
				} else if (requestCode.equals("35")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					Tokenizer tokens = Splitter.split(response, "#");
					String s1 = tokens.nextToken();
					List result = new Vector();
					if (!s1.equals("1")) {
						Tokenizer tokens2 = Splitter.split(tokens.nextToken(), "|");
						while (tokens2.hasMoreTokens()) {
							String curResponse2 = tokens2.nextToken();
							// Each '|' item becomes a list of its ';' separated strings, so the
							// result is a list of string lists.
							List holding = new Vector();
							Tokenizer tokens3 = Splitter.split(curResponse2, ";");
							while (tokens3.hasMoreTokens()) {
								holding.add(tokens3.nextToken());
							}
							result.add(holding);
						}
					}
					return result;
				} else if (requestCode.equals("15")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					Tokenizer tokens = Splitter.split(response, "#");
					String s1 = tokens.nextToken();
					String s2 = tokens.nextToken();
					List result = new Vector();
					Tokenizer tokens1 = Splitter.split(s2, "|");
					// The first '|' item is the last-update text shared by all following quotes,
					// which are parsed with format 3 and tagged with the first '#' field.
					String lastUpdate = tokens1.nextToken();
					while (tokens1.hasMoreTokens()) {
						QuoteData quote = new QuoteData(tokens1.nextToken(), 3);
						quote.setTag(s1);
						quote.setLastUpdate(lastUpdate);
						result.add(quote);
					}
					return result;
				} else if (requestCode.equals("9") || requestCode.equals("10")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					ResponseParser xml = new ResponseParser(response);
					String pageSize = xml.getValue("TotalPageCount");
					int totalPageCount;
					try {
						totalPageCount = Integer.parseInt(pageSize);
					} catch (Exception ex) {
						// An unreadable page count counts as zero, which gives an empty list
						// rather than a retry.
						totalPageCount = 0;
					}
					List result = new Vector();
					if (totalPageCount > 0) {
						for (int i1 = 0; true; i1++) {
							NewsItem news = new NewsItem();
							// Every item carries the total page count. Items are read from NewsID,
							// NewsID1, NewsID2 and so on until one is missing.
							news.setTotalPages(totalPageCount);
							if (i1 > 0) {
								if (xml.getValue("NewsID" + i1) == null) {
									return result;
								}
								news.setNewsId(xml.getValue("NewsID" + i1).trim());
								news.setDateTime(xml.getValue("DateTime" + i1));
								news.setTitle(xml.getValue("Title" + i1));
							} else {
								if (xml.getValue("NewsID") == null) {
									return result;
								}
								news.setNewsId(xml.getValue("NewsID").trim());
								news.setDateTime(xml.getValue("DateTime"));
								news.setTitle(xml.getValue("Title"));
							}
							result.add(news);
						}
					}
					return result;
				} else if (requestCode.equals("11")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					ResponseParser xml = new ResponseParser(response);
					List result = new Vector();
					NewsItem news = new NewsItem();
					// A single article with its content is returned, even if the keys are absent.
					news.setNewsId(xml.getValue("NewsID"));
					news.setDateTime(xml.getValue("DateTime"));
					news.setTitle(xml.getValue("Title"));
					news.setContent(xml.getValue("Content"));
					result.add(news);
					return result;
				} else if (requestCode.equals("51")) {
					String response = new String(AppUtils.httpGet(application, param[1]));
					// The raw reply is passed on as is; onPostExecute parses it as a numeric
					// status.
					ArrayList<String> results = new ArrayList<String>();
					results.add(response);
					return results;
				} else if (requestCode.equals("62") || requestCode.equals("63") || requestCode.equals("64")) {
					Log.d("BaseActivity", "[response] doInBackground");
					XmlValues xml1 = null;
					// This reply is discarded and the URL is fetched again below, so each attempt
					// makes two requests.
					new String(AppUtils.httpGet(application, param[1]));
					if (requestCode.equals("62")) {
						// The section name passed to XmlValues depends on the code: "62" reads
						// FinTV, "63" reads Others and "64" reads Promote.
						xml1 = new XmlValues(new String(AppUtils.httpGet(application, param[1])).trim(), "FinTV");
					} else if (requestCode.equals("63")) {
						xml1 = new XmlValues(new String(AppUtils.httpGet(application, param[1])).trim(), "Others");
					} else {
						xml1 = new XmlValues(new String(AppUtils.httpGet(application, param[1])).trim(), "Promote");
					}
					int count = Integer.parseInt(xml1.getValue("count"));
					List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
					Map<String, Object> map = new HashMap<String, Object>();
					// The header map comes first in the list. The colour values get an opaque
					// alpha prefix, so for example bg_color "000000" becomes "#ff000000".
					String bgColor = "#ff" + xml1.getValue("bg_color");
					String fontColor = "#FF" + xml1.getValue("font_color");
					int fontSize = Integer.parseInt(xml1.getValue("font_size"));
					map.put("bg_color", bgColor);
					map.put("font_color", fontColor);
					map.put("font_size", fontSize);
					map.put("count", count);
					resultList.add(map);

					// Entry keys are unsuffixed for the first item and numbered from 1 after it.
					// For example, with count 3 the keys are icon, icon1 and icon2.
					for (int j = 0; j < count; j++) {
						Map<String, Object> newMap = new HashMap<String, Object>();
						String postFix = "";
						if (j != 0) postFix = String.valueOf(j);
						String iconType = xml1.getValue("icon" + postFix);
						String content = xml1.getValue("Text" + postFix);
						String richContent = xml1.getValue("Content" + postFix);
						String promoteID = xml1.getValue("ID" + postFix);
						String promoteType = xml1.getValue("type" + postFix);

						// An unknown icon name maps to 0. A missing icon key throws and the
						// request is retried.
						if(iconType.equals("info")) {
							newMap.put("icon", R.drawable.bs_info);
						} else if(iconType.equals("dollar")) {
							newMap.put("icon", R.drawable.bs_dollar);
						} else if(iconType.equals("gift")) {
							newMap.put("icon", R.drawable.bs_gift);
						} else if(iconType.equals("star")) {
							newMap.put("icon", R.drawable.bs_star);
						} else if(iconType.equals("tv")) {
							newMap.put("icon", R.drawable.bs_tv);
						} else if(iconType.equals("playback")) {
							newMap.put("icon", R.drawable.bs_playback);
						} else if(iconType.equals("dialog")) {
							newMap.put("icon", R.drawable.bs_dialog);
						}else {
							newMap.put("icon", 0);
						}
						newMap.put("Text", content);
						newMap.put("Content", richContent);
						newMap.put("ID", promoteID);
						newMap.put("type", promoteType);
						resultList.add(newMap);
					}
					return resultList;
				} else if (requestCode.equals("65")) {
					final List resultList = new ArrayList();
					String response = new String(AppUtils.httpGet(application, param[1]));
					ResponseParser xml = new ResponseParser(response);
					String login = xml.getValue("Valid");
					String accessLevel;
					try {
						// If reading AL throws, the access level defaults to "1". The list is
						// always [Valid, AL] in that order.
						accessLevel = xml.getValue("AL");
					} catch (Exception ex) {
						accessLevel = "1";
					}
					resultList.add(login);
					resultList.add(accessLevel);
					return resultList;
				} else {
					// an unhandled code has no reader: no attempt can succeed, so the loop ends
					break;
				}
			} catch (Exception ex) {
				// failed attempts are retried
			}
			i++;
		}
		// Reached after four failed attempts or for a code with no reader; onPostExecute then
		// treats the result as missing.
		return null;
	}

	@Override
	protected final Object doInBackground(Object... param) {
		// execute receives the request's strings, as a String[] or as loose arguments.
		return request(Arrays.copyOf(param, param.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object result) {
		final List param = (List) result;
		// The loading dialog is dismissed before the result is checked, so it closes on failure as
		// well.
		activity.loadingDialog.dismiss();
		
		if (param != null && requestCode != null) {
			if (requestCode.equals("13")) {
				final MWinner application = (MWinner) activity
						.getApplication();
				// An empty list means the Valid value was neither "1" nor "0".
				if (param.isEmpty()) {
					Log.v("BaseActivity", "Login Fail: no member info");
					application.setLoggedIn(false);
					activity.onLoginFailed();
					AppUtils.openMainMenuFlag(activity, AppConstants.DEFAULT_PAGE, false);
					return;
				}
				final MemberInfo memberInfo = (MemberInfo) param
						.get(0);
				// Any Valid value other than "0" comes from the "1" branch of request, because
				// only those two values produce a MemberInfo.
				if (memberInfo.getValid().equals("0")) {
					// account needs activation: ask for the e-mail address
					if (memberInfo.getErrorCode().equals("011")) {
						activity.onLoginFailed();
						View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_account_activation, null);
						activity.inputText = (EditText) dialogView.findViewById(R.id.edit_text_email);
						activity.inputText.setText(memberInfo.getEmail());

						// The button labelled confirm is wired as the negative button and hands
						// this task and the MemberInfo to SubmitDialogListener; the
						// cancel-labelled button only closes the dialog.
						activity.alertDialog = new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.account_activation))
						.setView(dialogView)
						.setPositiveButton(R.string.cancel, null)
						.setNegativeButton(R.string.confirm, new SubmitDialogListener(this, memberInfo))
						.create();
						activity.alertDialog.show();
					}
					else { 
					Log.v("BaseActivity", "Login Fail: -1");
					application.setLoggedIn(false);
					activity.onLoginFailed();
					AppUtils.openMainMenuFlag(activity, AppConstants.DEFAULT_PAGE, false);
					}
				} else {
					// A valid login with access level 0, 1 or 4 is still treated as a failure, but
					// the returned member info is stored.
					if (memberInfo.getAccessLevel() == 0 || memberInfo.getAccessLevel() == 1
							|| memberInfo.getAccessLevel() == 4) {
						Log.v("BaseActivity", "Login Fail:" + memberInfo.getAccessLevel());
						application.setLoggedIn(false);
						application.setAccountInfo(memberInfo);
						activity.onLoginFailed();
						AppUtils.openMainMenuFlag(activity, AppConstants.DEFAULT_PAGE, false);

					} else {
						application.setLoggedIn(true);
						application.setAccountInfo(memberInfo);
						Log.v("BaseActivity", "Login Success");
						AppUtils.openMainMenuFlag(activity, AppConstants.DEFAULT_PAGE, false);
					}
					// Whether or not the valid login succeeds, a follow-up "59" task syncs
					// AppUtils.timeOffset with the server clock.
					RequestTask requestTask = new RequestTask(activity);
					requestTask.execute(new String[] { "59", ServiceUrls.serverDateTimeUrlFor() });
				}
			} else if (requestCode.equals("14")) {
				// Logout clears the account, resets the saved settings state to 0 and saves it
				// before any dialog is shown.
				final MWinner application = (MWinner) activity.getApplication();
				application.setLoggedIn(false);
				application.setAccountInfo((MemberInfo) null);
				activity.settings.setState(0);
				SettingsHelper.saveSettings(activity, activity.settings);
				
				// A pending error is shown in place of dialog 6 and then cleared, so it appears
				// only once.
				if (activity.pendingError == null) {
					AppUtils.openDialogById(activity, 6);
				} else {
					AppUtils.showMessageDialog(activity, activity.pendingError);
					BaseActivity.clearPendingError(activity);
				}
			} else if (requestCode.equals("51")) {
				int parsedStatus;
				try {
					parsedStatus = Integer.parseInt(((String) param.get(0)).trim());
				} catch (NumberFormatException ex) {
					// A reply that is not a number counts as 0, which shows the system-error
					// message.
					parsedStatus = 0;
				}
				final int status = parsedStatus;
				String errorMessage = "";
				// For example, a reply of " -2 " trims to -2 and shows the send error. 1 or any
				// other value shows success.
				if (status == 0 || status == -1) {
					errorMessage = activity.getString(R.string.account_activation_message_system_error);
				} else if (status == -2) {
					errorMessage = activity.getString(R.string.account_activation_message_send_error);
				} else {
					errorMessage = activity.getString(R.string.account_activation_message_success);
				}
				
				// cancel the original dialog
				if (activity.alertDialog != null) {
					activity.alertDialog.dismiss();
				}
				// The new dialog is stored in activity.alertDialog, so a later activation result
				// can dismiss it in turn.
				activity.alertDialog = AppUtils
				.createSimpleDialog((Context) activity, errorMessage,
						activity.getString(R.string.confirm),
						(DialogInterface.OnClickListener) null);
				activity.alertDialog.show();
			} else if (requestCode.equals("54")) {
				final MWinner application = (MWinner) activity.getApplication();
				// The version text must be stored before checkForUpgrade runs.
				application.setLatestVersion((String) param.get(0));
				BaseActivity.checkForUpgrade(activity);
			} else {
				// Every other code, including "0", "23" and the getItems codes, is routed to the
				// activity with its list, even when the list is empty.
				activity.handleResult(requestCode, param);
			}
		} else if ((requestCode == null
				|| !requestCode.equals("25") && !requestCode.equals("23")
				&& !requestCode.equals("24") && !requestCode.equals("2"))
				&& !requestCode.equals("59")) {
			// A null result shows status dialog 8, except for codes 2, 23, 24, 25 and 59, which
			// fail without a dialog.
			activity.showStatusDialog(8);
		}
				
	}
}
