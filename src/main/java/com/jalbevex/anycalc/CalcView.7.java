package com.jalbevex.anycalc;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalcView extends SurfaceView implements SurfaceHolder.Callback {
	AppUtils.DrawThread drawThread;
	Host host;
	MainActivity context;
	ViewFactory viewFactory;
	
	/**
	 * This extends Throwable rather than Exception, so the catch (Exception) blocks in this class
	 * never catch it and it needs its own catch clause.
	 */
	class MyElideLongTextException extends Throwable{
		public MyElideLongTextException(String msg){
			super(msg);
		}
	} 
    // item 0 of a button's argument list is the dialog that owns the button
    void showWeightItem(final MenuDialog list_dialog, final MenuDialog menu_dialog,final String wtpath) throws Exception{
        // An empty name throws to the caller, which reports it through handleError.
        if(AppUtils.isEmpty(wtpath)) throw(new Exception("empty name"));
        // This check runs before any view is built, so a missing file shows an error and no dialog
        // opens.
        boolean race=AppUtils.fileNotExists(host.externalPath+"wl/"+wtpath+".txt");
        if(race){ host.showError("실패: 존재하지 않는 가중치입니다"); return; }

        MenuDialog fc = new MenuDialog(context);
        // Five slots cover the most this dialog adds: the shortened text and its button, the
        // delete/rename row, and the two mismatch notices. Unfilled slots stay null.
        View[] qr = new View[5]; int ax = 0;

        String mc=host.externalPath+"wl/"+wtpath+".txt";

        String gh=AppUtils.bytesToUtf8String(AppUtils.readFileRange(mc,0,0));
        try{
            // When elideLongText throws, its message is shown in place of the text, along with a
            // button that opens the full text; otherwise the whole text is shown.
            elideLongText(50,gh);
            qr[ax++]=viewFactory.createTextView(gh,true);
        }catch(MyElideLongTextException e){
            String njtx=e.getMessage();
            qr[ax++]=viewFactory.createTextView(njtx);

            // Here item 0 is the full file text, not a dialog, so mc in the handler below holds
            // that text, and item 1 holds the weight name.
            AppUtils.ActionButton bnupd=new AppUtils.ActionButton(gh,"목록 전체 보기",context);
            bnupd.setValueAt(1, wtpath);
            bnupd.clickHandler.singleClickListener = new AppUtils.ClickListener() {
                @Override
                public void onTouchEvent(AppUtils.ArgList<Object> csl) {
                    try {
                        String mc = (String) getItemAt(csl, 0);
                        String name = (String) getItemAt(csl, 1);
                        boolean ner = false;
                        showCopyDialog(ner,name,mc);
                    }catch(Exception e){ handleError(e); }
                }
            };
            qr[ax++]=bnupd.button;
        }catch(Exception e){ handleError(e); }

        try{
            LinearLayout lbtk=new LinearLayout(context);
            AppUtils.ActionButton mbd=new AppUtils.ActionButton(fc,"삭제",context);
            mbd.setValueAt(1, list_dialog);
            mbd.setValueAt(2, menu_dialog);
            mbd.setValueAt(3, wtpath);
            mbd.clickHandler.singleClickListener = new AppUtils.ClickListener() {
                @Override
                public void onTouchEvent(AppUtils.ArgList<Object> csl) {
                    try {
                        MenuDialog list_dialog = (MenuDialog) getItemAt(csl, 0);
                        MenuDialog menu_dialog = (MenuDialog) getItemAt(csl, 1);
                        MenuDialog temp_dialog = (MenuDialog) getItemAt(csl, 2);
                        String wtname_org = (String) getItemAt(csl, 3);

                        MenuDialog dialog = new MenuDialog(context);
                        View[] views = new View[3];

                        views[0] = viewFactory.createTextView(wtname_org);
                        CheckBox qbc = viewFactory.createCheckBox("삭제 확인");
                        views[1] = qbc;

                        AppUtils.ActionButton rename_btn = new AppUtils.ActionButton(dialog, "삭제하기", context);
                        rename_btn.setValueAt(1, menu_dialog);
                        rename_btn.setValueAt(2, temp_dialog);
                        rename_btn.setValueAt(3, list_dialog);
                        rename_btn.setValueAt(4, qbc);
                        rename_btn.setValueAt(5, wtname_org);
                        rename_btn.clickHandler.singleClickListener = new AppUtils.ClickListener() {
                            @Override
                            public void onTouchEvent(AppUtils.ArgList<Object> csl) {
                                try {
                                    MenuDialog temp_dialog = (MenuDialog) getItemAt(csl, 0);
                                    MenuDialog list_dialog = (MenuDialog) getItemAt(csl, 1);
                                    MenuDialog menu_dialog = (MenuDialog) getItemAt(csl, 2);
                                    MenuDialog dialog = (MenuDialog) getItemAt(csl, 3);
                                    CheckBox qbc = (CheckBox) getItemAt(csl, 4);
                                    String wtname_org = (String) getItemAt(csl, 5);
                                    // Nothing is deleted unless the confirmation box is ticked.
                                    if (qbc.isChecked()) {
                                        boolean sc = AppUtils.deleteFile(host.externalPath + "wl/" + wtname_org + ".txt");
                                        if (sc == true) {
                                            // The list is rebuilt for the same outer menu before
                                            // the confirmation dialog, this item dialog and the
                                            // old list close.
                                            showWeightList(list_dialog);
                                            closeDialog(temp_dialog); closeDialog(dialog); closeDialog(menu_dialog);
                                            String ermg = "성공: 삭제했습니다\n가중치 목록: " + wtname_org;
                                            host.showMessage(true, ermg);
                                        } else host.showErrorCode(2139);
                                    } else host.showError("실패: 삭제 확인에 체크 후 다시 시도해 주십시오");
                                } catch (Exception e) {
                                    handleError(e);
                                }
                            }
                        };
                        views[2] = rename_btn.button;
                        dialog.showDialog(false, 0, "가중치 목록 삭제", "[ 취 소 ]", null, null, views);
                    } catch (Exception e) {
                        handleError(e);
                    }
                }
            };
            lbtk.addView(mbd.button);

            AppUtils.ActionButton mbz=new AppUtils.ActionButton(fc,"이름변경",context);
            mbz.setValueAt(1, list_dialog);
            mbz.setValueAt(2, menu_dialog);
            mbz.setValueAt(3, wtpath);
            mbz.clickHandler.singleClickListener = new AppUtils.ClickListener() {
                @Override
                public void onTouchEvent(AppUtils.ArgList<Object> csl) {
                    try {
                        MenuDialog list_dialog = (MenuDialog) getItemAt(csl, 0);
                        MenuDialog menu_dialog = (MenuDialog) getItemAt(csl, 1);
                        MenuDialog temp_dialog = (MenuDialog) getItemAt(csl, 2);
                        String wtname_org = (String) getItemAt(csl, 3);

                        MenuDialog dialog = new MenuDialog(context);
                        View[] views = new View[3];

                        EditText otp_edit = viewFactory.createEditText(" [ 새로운 이름 입력 ]");
                        setEditTextValue(otp_edit, wtname_org);
                        AppUtils.moveCursorToEnd(otp_edit);
                        views[0] = otp_edit;

                        CheckBox qbc = viewFactory.createCheckBox("이름 끝에 현재 날짜와 시간 추가");
                        views[1] = qbc;

                        AppUtils.ActionButton rename_btn = new AppUtils.ActionButton(dialog, "변경하기", context);
                        rename_btn.setValueAt(1, menu_dialog);
                        rename_btn.setValueAt(2, temp_dialog);
                        rename_btn.setValueAt(3, list_dialog);
                        rename_btn.setValueAt(4, otp_edit);
                        rename_btn.setValueAt(5, qbc);
                        rename_btn.setValueAt(6, wtname_org);
                        rename_btn.clickHandler.singleClickListener = new AppUtils.ClickListener() {
                            @Override
                            public void onTouchEvent(AppUtils.ArgList<Object> csl) {
                                try {
                                    MenuDialog temp_dialog = (MenuDialog) getItemAt(csl, 0);
                                    MenuDialog list_dialog = (MenuDialog) getItemAt(csl, 1);
                                    MenuDialog menu_dialog = (MenuDialog) getItemAt(csl, 2);
                                    MenuDialog dialog = (MenuDialog) getItemAt(csl, 3);
                                    EditText otp_edit = (EditText) getItemAt(csl, 4);
                                    CheckBox qbc = (CheckBox) getItemAt(csl, 5);
                                    String wtname_org = (String) getItemAt(csl, 6);
                                    String rename = getString(otp_edit);
                                    if (isNonEmpty(rename)) {
                                        if (qbc.isChecked()) {
                                            String ts = currentTimestamp();
                                            rename += "_" + ts;
                                        }
                                    } else rename = currentTimestamp();
                                    // The limit is checked after the timestamp is added, so the
                                    // suffix counts toward the 64 characters.
                                    if(rename.length()>64){
                                        String ermg = "이름이 너무 깁니다.\n64자 이하로 입력해 주십시오.";
                                        host.showFailure(ermg);
                                        return;
                                    }
                                    // Entering the current name also fails here, since that file
                                    // exists; this check keeps the move from targeting a name
                                    // already in use.
                                    boolean exists = AppUtils.fileExists(host.externalPath + "wl/" + rename + ".txt");
                                    if (exists) {
                                        String ermg = "이미 같은 이름이 존재합니다.\n다른 이름을 입력해 주십시오.";
                                        host.showFailure(ermg);
                                        return;
                                    }
                                    String sc = AppUtils.moveFile(host.externalPath+"wl/"+wtname_org+".txt", host.externalPath+"wl/"+rename+".txt");
                                    if(AppUtils.isOkStatus(sc)){
                                        // As with delete, the list is rebuilt first, then the
                                        // rename dialog, the item dialog and the old list close.
                                        showWeightList(list_dialog);
                                        closeDialog(temp_dialog); closeDialog(dialog); closeDialog(menu_dialog);
                                        String ermg = "성공: 이름을 변경했습니다\n\n"+wtname_org+" → "+rename;
                                        host.showMessage(true, ermg);
                                    }else host.showFailure(sc);
                                } catch (Exception e) {
                                    handleError(e);
                                }
                            }
                        };
                        views[2] = rename_btn.button;
                        dialog.showDialog(false, 0, "가중치 목록 이름변경", "[ 취 소 ]", null, null, views);
                    } catch (Exception e) {
                        handleError(e);
                    }
                }
            };
            lbtk.addView(mbz.button);

            qr[ax++]=lbtk;
        }catch(Exception e){ handleError(e); }

        try{
            String[] wts=AppUtils.splitByNewline(gh);
            AppUtils.StringList mtid=drawThread.getItemList();
            // Item 0 of the current list is not a weight row, so it is left out of the count; e.g.
            // 4 non-null items give 3, which must equal the 3 lines of the saved file.
            int nw=mtid.nonNullSize()-1;
            int nplf=nw;
            int nsf=wts.length;
            if(nplf==nsf){
                AppUtils.ActionButton bn1=new AppUtils.ActionButton(fc,"불러오기",context);
                bn1.setValueAt(1, list_dialog);
                bn1.setValueAt(2, menu_dialog);
                bn1.setValueAt(3, mtid);
                bn1.setValueAt(4, wts);
                bn1.clickHandler.singleClickListener = new AppUtils.ClickListener() {
                    @Override
                    public void onTouchEvent(AppUtils.ArgList<Object> csl) {
                        try {
                            MenuDialog list_dialog = (MenuDialog) getItemAt(csl, 0);
                            MenuDialog menu_dialog = (MenuDialog) getItemAt(csl, 1);
                            MenuDialog temp_dialog = (MenuDialog) getItemAt(csl, 2);
                            AppUtils.StringList mtid = (AppUtils.StringList) getItemAt(csl, 3);
                            String[] wts = (String[]) getItemAt(csl, 4);

                            int mt = mtid.nonNullSize();
                            for (int i = 1; i < mt; i++) {
                                String fld = mtid.get(i);
                                if (AppUtils.notEmpty(fld)) {
                                    String[] ns = AppUtils.splitByComma(fld);
                                    if (isNotEmpty(ns)) {
                                        // List item i takes line i-1 of the file; skipped items
                                        // still use up their line, so weights stay aligned by
                                        // position.
                                        int cm = i - 1;
                                        // Only the first comma field of the item is kept and the
                                        // rest is replaced by the saved weight, e.g. "A, 20%" with
                                        // line "35" becomes "A, 35%".
                                        String cd = ns[0] + ", " + wts[cm] + "%";
                                        drawThread.updateItem(i, cd, true, false);
                                    }
                                }

                            }
                            // Closes the item dialog, the list and the outer menu, unlike delete
                            // and rename, which reopen the list.
                            closeDialog(list_dialog); closeDialog(temp_dialog); closeDialog(menu_dialog);
                            host.showError("성공: 저장 가중치를 적용했습니다");
                        }catch(Exception e){ handleError(e); }
                    }
                };
                qr[ax++]=bn1.button;
            }else{
                TextView gtx=viewFactory.createTextView("가중치 개수가 현재 목록과 일치하지 않아 불러올 수 없습니다\n저장 가중치: "+nsf+"개");
                // Opaque red in ARGB marks the count mismatch.
                gtx.setTextColor(0xffff0000);
                qr[ax++]=gtx;
                gtx=viewFactory.createTextView("현재 목록: "+nplf+"개");
                qr[ax++]=gtx;
            }
        }catch(Exception e){ e.printStackTrace(); }

        fc.showDialog(false, 0, "가중치 목록 "+wtpath, "[ 닫 기 ]", null, null, qr);
    }

    void showWeightList(final MenuDialog menu_dialog){
    	try{
            // Names are used without the extension; ".txt" is appended whenever a path is built
            // from them.
            String[] items= AppUtils.listFilesByExtensionStripped(host.externalPath+"wl/","txt",true);
            if(isEmpty(items)){ host.showError("저장된 가중치 목록이 없습니다"); return; }
            final MenuDialog list_dialog = new MenuDialog(context);
            // Sized for every file name; names skipped as empty leave null slots at the end.
            View[] ev = new View[items.length];
            int rj = 0;
            for(int i=0; i<items.length; i++){
                String temp_string = items[i];
                if(AppUtils.notEmpty(temp_string)){ //null 및 빈문자열이 아니면
                    AppUtils.ActionButton btn = new AppUtils.ActionButton(list_dialog, temp_string, context);
                    btn.setValueAt(1, menu_dialog);
                    btn.setValueAt(2, items[i]);
                    btn.clickHandler.singleClickListener = new AppUtils.ClickListener() {
                        @Override
                        public void onTouchEvent(AppUtils.ArgList<Object> csl) {
                            try {
                                MenuDialog list_dialog = (MenuDialog) getItemAt(csl, 0);
                                MenuDialog menu_dialog = (MenuDialog) getItemAt(csl, 1);
                                String wtpath = (String) getItemAt(csl, 2);
                                // The outer menu goes in as showWeightItem's list_dialog and this
                                // list as its menu_dialog. The buttons there pass the first on to
                                // showWeightList and close the second, so swapping them changes
                                // which dialogs close.
                                showWeightItem(menu_dialog, list_dialog, wtpath);
                            } catch (Exception e) {
                                handleError(e);
                            }
                        }
                    };
                    ev[rj] = btn.button;
                    rj++;
                }
            }
            list_dialog.showDialog(false, 0, "저장 가중치 목록" , "[ 닫 기 ]", null, null, ev);
    	}catch(Exception e){ handleError(e); }
    }
}
