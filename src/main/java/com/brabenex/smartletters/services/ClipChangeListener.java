/*
 * Reacts to each clipboard change by taking the arithmetic expression at the end of the copied
 * text, evaluating it with Expression and, when the result adds something, starting
 * ShowResultService to display it. The scan runs backwards from the last character, collecting
 * digits, brackets, dots, operators and some spaces, and then reverses what it collected. It reads
 * the owning ClipBoardService for the enabled flag, the settings and the character tests. Any
 * exception while reading or evaluating is caught, and then nothing is shown.
 */
package com.brabenex.smartletters.services;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;

import app.math.lib.core.Expression;

import com.brabenex.smartletters.prefs.SettingsStore;

class ClipChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
    final ClipBoardService service;
    final ClipboardManager mClipboardManager;
    ClipChangeListener(ClipBoardService service, ClipboardManager clipboardManager) {
        this.service = service;
        mClipboardManager=clipboardManager;
    }
    @Override
    public void onPrimaryClipChanged() {
        // Both the static flag and the stored KEY_ENABLED setting must be true; the setting counts
        // as false when it is absent.
        if(service.enabled) {
            if(service.settings.getBoolean(SettingsStore.KEY_ENABLED,false)) {

                try {
                    ClipData clipData = mClipboardManager.getPrimaryClip();
                    // Only the first clip item is read. A clip that is not text gives null here
                    // and ends in the catch below.
                    // Trimmed, so the scan below starts and ends on a character that is not a space.
                    String text = clipData.getItemAt(0).getText().toString().trim();

                    // walk back from the end, collecting the trailing expression
                    char chars[] = text.toCharArray();
                    String equation = "";
                    for (int i = chars.length - 1; i >= 0; i--) {
                        // Digits, brackets and decimal points always extend the expression. They
                        // are appended back to front and put in order after the loop.
                        if (service.isNumber("" + chars[i]) || service.isBracket("" + chars[i]) || chars[i] == '.') {
                            equation += chars[i];
                        } else if (service.isOperator("" + chars[i])) {
                            // An operator is kept unless the last non-space character before it is
                            // also an operator. For "3*-2", at '-' the text before it ends in '*',
                            // so the scan stops with the expression "2".
                            String prev =
                                    text.substring(0, i).trim();
                            String prevLastChar = prev.substring(prev.length() - 1);
                            if (service.isOperator(prevLastChar)) {
                                break;
                            } else {
                                equation += chars[i];
                            }
                        } else if (chars[i] == ' ') {
                            // The text is trimmed, so at a space equation already holds a
                            // character.
                            String prevEquationLastChar = equation.substring(equation.length() - 1);
                            String prev = text.substring(0, i).trim();
                            String prevLastChar = prev.substring(prev.length() - 1);

                            // A space is skipped, but it ends the scan when it separates two
                            // numbers or two operators. For "12 34", at the space the expression
                            // so far ends in '3' and the text before it ends in '2', so the result
                            // is "34".
                            if ((service.isNumber(prevEquationLastChar) && service.isNumber(prevLastChar)) || (service.isOperator(prevEquationLastChar) && service.isOperator(prevLastChar))) {
                                break;
                            }
                        } else {
                            // Any other character, such as a letter, ends the expression.
                            break;
                        }
                    }

                    // reverse equation
                    char newChars[] = equation.toCharArray();
                    equation = "";
                    for (int i = newChars.length - 1; i >= 0; i--) {
                        equation += newChars[i];
                    }

                    // A trailing operator is dropped, so copied "2+3+" evaluates as "2+3". An
                    // empty expression makes substring throw, which ends in the catch.
                    if (service.isOperator(equation.substring((equation.length() - 1), (equation.length()))))
                        equation = equation.substring(0, equation.length() - 1);

                    Expression expr = new Expression(equation);
                    double result = expr.calculate();

                    Intent intent = new Intent(service, ShowResultService.class);
                    // false means a clipboard result is only displayed; toggleResult does nothing
                    // on a tap.
                    intent.putExtra("canPaste", false);

                    // Stopping a visible bubble first makes the following startService create the
                    // service afresh, with a new overlay and a new 5000 ms stop.
                    if (ShowResultService.visible) {
                        service.stopService(intent);
                    }

                    // A result is shown when it is not NaN and the expression is not a plain
                    // number, like "2+3". A plain number is shown only if it evaluates to a
                    // different value, so a lone "5" shows nothing.
                    if (!Double.isNaN(result)) {
                        if (equation.length() < 1 || !service.isNumber(equation)) {
                            intent.putExtra("result", result);
                            service.startService(intent);
                        } else if (Double.parseDouble(equation) != result) {
                            intent.putExtra("result", result);
                            service.startService(intent);
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }
    }
}
