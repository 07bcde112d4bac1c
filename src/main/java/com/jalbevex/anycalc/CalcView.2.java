package com.jalbevex.anycalc;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

/**
 * Surface-backed calculator screen; it registers as its own SurfaceHolder callback.
 */
public class CalcView extends SurfaceView
	implements SurfaceHolder.Callback{

	AppContext context;
	AppState host;
	int screenWidth,screenHeight;

	Releasables.SpriteNode buttonFactory;
	Releasables.SpriteNode displayHelper;

	AppUtils.EditBox adController;
	Releasables.SpriteNode addNumberButton;

	AppUtils.ItemController dataSeries;


	/**
	 * Builds one dialog holding the contact text, the copy button, the manual and the license
	 * button; any exception only prints and no dialog is shown.
	 */
	void showHelpDialog(){
		try{
			MenuDialog dlg = new MenuDialog(context);

			View messageView = new TextView(context);
			((TextView)messageView).setText(
				"* 버그 및 오류 제보:\n이메일:\ncontact@mail.example"
				+ ((context == null || context.telHidden)? "" : "\ntel:"+getDeviceId()));

			AppUtils.ActionButton clipboardButton = new AppUtils.ActionButton(null, "↑ 이메일 주소 복사",context);
			clipboardButton.clickAction.listener = new AppUtils.ClickListener(){

				@Override
				public void onTouchEvent(AppUtils.ArgList<Object> args) {
					try{
						new ClipboardCopier(context).copyText("contact@mail.example");

						host.showError("복사 완료: contact@mail.example");
					}catch(Exception e){
						handleError(e);
					}
				}
			};

			View manualView = new TextView(context);
			((TextView)manualView).setText(
				    "* 일반 평균 구하기(산술 평균)\n"
				+	"좌측 상단 \"숫자 입력하기\" 버튼을 누릅니다.\n"
				+	"숫자 입력 후 키보드의 입력 키를 누르거나 [숫자 추가] 버튼을 누르면 숫자가 입력됩니다.\n"
				+	"숫자를 입력할 때마다 평균이 자동으로 계산되어 버튼 옆에 표시됩니다.\n"
				+	"\n"
				+	"* 기하 평균 구하기\n"
				+	"숫자를 입력하고 기하 평균 버튼(그래프 상승 그림)을 누릅니다.\n"
				+	"버튼을 누르면 버튼 밑에 기하 평균이 표시됩니다.\n"
				+	"[표시되는 수치]\n"
				+	"평균 증가율: 기하 평균의 정식 공식으로 도출된 답이고 평균 증가율로도 사용할 수 있습니다.\n"
				+	"숫자 중에 음수가 없을 때만 표시됩니다.\n"
				+	"기하 평균률: 입력된 숫자를 상승 및 하락률(단위 %)로 인식한 기하 평균입니다.\n"
				+	"따라서 이 값을 구할 때는 숫자에 값이 아닌 상승 및 하락률을 입력해야 합니다.\n"
				+	"누적 수익률: 입력된 숫자를 상승 및 하락률로 인식하고 모두 누적하여 최종 상승 및 하락률도 변환한 값\n"
				+	"평균 수익률: 숫자 중에 음수가 있을 때 평균 증가율 대신 표시되는 값\n"
				+	"단순히 누적 수익률을 총개수로 나눈 값입니다.\n"
				+	"\n"
				+	"* 가중 평균 구하기\n"
				+	"숫자를 입력하고 [가중 평균] 버튼을 누릅니다.\n"
				+	"버튼을 누르면 다른 목록에 입력한 숫자들이 표시됩니다.\n"
				+	"각각의 숫자를 누르면 해당 숫자에 가중치를 입력할 수 있습니다.\n"
				+	"모든 숫자에 가중치를 입력하고 가장 상위 목록인 [가중 평균 계산 및 닫기]를 누르고 [가중 평균 계산] 메뉴를 선택하면 됩니다.\n"
				+	"\n"
				+	"* 입력한 숫자 목록 저장\n"
				+	"숫자 목록을 저장하고 싶을 때 우측 상단 디스크 모양의 버튼을 누릅니다.\n"
				+	"[저장] 메뉴 선택 후 숫자 목록의 이름을 정해주면 됩니다.\n"
				+	"저장된 숫자 목록을 나중에 불러올 때는 디스크 버튼에서 [불러오기] 메뉴를 선택하면 됩니다.\n"
				+	"\n"
				+	"* 입력한 숫자 값 수정 및 삭제\n"
				+	"연필 모양의 버튼을 누르면 숫자 값 수정 및 삭제를 할 수 있습니다.\n"
				+	"\n"
				+	"* 특수 기능\n"
				+	"입력한 숫자를 아무거나 선택하면 [선택한 값] 이 표시되고 아래쪽에 수평 스크롤바가 생깁니다.\n"
				+	"이 스크롤바를 조절하면 전체 합 내에서 숫자 값을 올리거나 내릴 수 있습니다.\n"
				+	"이 기능은 특정 숫자의 값을 줄이고 다른 숫자의 값을 높일 때 사용합니다.\n"
				+	"먼저 특정 숫자의 값을 줄여야 하며 줄인 만큼 [잔여 수] 가 상승합니다.\n"
				+	"그리고 다른 숫자의 값을 올릴 땐 이 [잔여 수] 만큼만 올릴 수 있습니다.\n"
				+	"즉, 전체 합 내에서만 값 조절이 가능하며 만약 전체 합 이상으로 값을 올려야 할 경우는 [값 수정]을 통해 값을 변경하면 됩니다.\n"
				+	"이 과정에서 실시간 평균이 자동으로 계산되어 표시됩니다.\n"
				+	"스크롤바 옆에 화살표 버튼은 숫자 값을 1 단위로 변화 시킵니다.\n"
				+	"구성된 숫자들의 값 변화에 의한 평균의 변화 값을 알고 싶을 때 사용할 수 있는 기능입니다."
			);

			AppUtils.ActionButton licenseButton = new AppUtils.ActionButton(null, "license",context);
			licenseButton.clickAction.listener = new AppUtils.ClickListener(){

				@Override
				public void onTouchEvent(AppUtils.ArgList<Object> args) {
					try{
						host.showMessage(false, "* nativetemplates:\n"
							+"\n"
							+"Copyright 2019 Google LLC\n"
							+"\n"
							+"Licensed under the Apache License, Version 2.0 (the \"License\");\n"
							+"you may not use this file except in compliance with the License.\n"
							+"You may obtain a copy of the License at\n"
							+"\n"
							+"      http://www.apache.org/licenses/LICENSE-2.0\n"
							+"\n"
							+"Unless required by applicable law or agreed to in writing, software\n"
							+"distributed under the License is distributed on an \"AS IS\" BASIS,\n"
							+"WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.\n"
							+"See the License for the specific language governing permissions and\n"
							+"limitations under the License."
						);

					}catch(Exception e){
						handleError(e);
					}
				}
			};

			dlg.show(false
				, R.drawable.manual
				, "메뉴얼"
				, "[ 닫 기 ]"
				, null
				, null
				, new View[]{
					messageView
					, clipboardButton.button
					, manualView
					, licenseButton.button
				}
			);

		}catch(Exception se){
			se.printStackTrace();
		}
	}

	/**
	 * Needs displayHelper laid out first, since the button sits just below its bottom edge.
	 */
	void createAddButton(){
		try{
			addNumberButton = buttonFactory.createButton(
				R.drawable.btn_addnum,
				percentOf(screenWidth,25),
				percentOf(screenHeight,7)
			);

			addNumberButton.setPosition(
				percentOf(screenWidth,35),
				displayHelper.layout.getBottomY() + percentOf(screenHeight,2)
			);

			addNumberButton.setClickListener(new AppUtils.ClickListener(){

				@Override
				public void onTouchEvent(AppUtils.ArgList<Object> args) {
					try{
						// The button passes true and the enter key passes false; keep the two
						// paths distinct.
						commitInput(true);

					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});

		}catch(Exception de){
			de.printStackTrace();
		}
	}

	void setupNumberInput(){
		try{
			adController = new AppUtils.EditBox(context,context.fontName,true);
			adController.setX(percentOf(screenWidth,5));
			// Reads displayHelper's bottom edge, so displayHelper must exist before this runs.
			adController.setY(displayHelper.layout.getBottomY());
			adController.setMaxWidth(percentOf(screenWidth,35));

			adController.setTextColor2(Color.BLACK);
			adController.setHintColor(Color.GRAY);
			adController.setHint("숫자 입력 칸");
			adController.setEnterKeyListener();

			adController.enterListener = new AppUtils.DialogConfig();
			adController.enterListener.listener = new AppUtils.ClickListener(){

				@Override
				public void onTouchEvent(AppUtils.ArgList<Object> args) {
					try{
						commitInput(false);

					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};

		}catch(Exception de){
			de.printStackTrace();
		}
	}

	void saveNumberList(){
		try{
			// With no series, the error shows and the name dialog never opens.
			if(dataSeries == null){
				host.showError("실패: 입력된 숫자가 없습니다");
				return;
			}

			AppUtils.InputDialog nameDialog = new AppUtils.InputDialog(context);
			nameDialog.positiveListener = new AppUtils.CloseListener(){

				@Override
				public void onDelayed(AppUtils.ArgList<Object> args) {
					try{
						String fp = (String)args.getRaw(0);
						// an empty name falls back to the current time
						if(AppUtils.isEmpty(fp)){
							fp = AppUtils.nowDisplayStamp();
						}

						AppUtils.StringList sl = dataSeries.getList();
						// A null list stops the save and reports the numeric code; no file is
						// written.
						if(sl == null){
							host.showErrorCode(3873);
							return;
						}

						String text = sl.toText();
						// Lists go under the anl/ folder of the external path; the typed name is
						// used as the file name unchanged, plus ".anl".
						String dest = host.externalPath+"anl/";

						String filename = fp+".anl";
						// getBytes() uses the platform default charset, unlike the UTF-8 bytes
						// written for the links page.
						String st = AppUtils.writeBytesPadded(true, text.getBytes(), dest, filename, 0L);
						// Any status that isOkStatus rejects is shown to the user as the failure
						// text.
						if(AppUtils.isOkStatus(st)){
							host.showError("성공: 저장했습니다");

						}else{
							host.showFailure(st);
						}

					}catch(Exception e){
						e.printStackTrace();
					}
				}
			};

			nameDialog.show(false, " ", "현재 입력된 모든 숫자를 저장합니다."
				+ "\n숫자 목록의 이름을 입력해 주세요."
				+ "\n아무것도 입력하지 않으면 현재 시간을 이름으로 설정합니다.", "저 장", "취 소");

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	void handleError(Exception e){
		if(e != null){
			e.printStackTrace();
			host.showFailure(e.getMessage());
		}
	}

	/**
	 * A null list yields null rather than throwing.
	 */
	Object getItemAt(AppUtils.ArgList<Object> lst, int index) throws Exception{
		return lst != null? lst.getRaw(index) : null;
	}

	/**
	 * Always returns a new dialog, even for null input; a failed release is only logged, so
	 * callers must drop the old reference.
	 */
	MenuDialog recreateDialog(MenuDialog md){
		if(md != null){
			try{
				md.release();

			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return new MenuDialog(context);
	}

	// writes the store links page once, if it is not there yet
	String prepareStoreLinksFile()throws Exception{
		String fileName = getDownloadLinkText();
		// An existing file is never rewritten, so changes to the HTML below do not reach a copy
		// that already exists.
		if(AppUtils.fileNotExists(host.externalPath+fileName)){

			final String html = "<html><head><meta charset=\"utf-8\"></head><body>"
				+ "평균계산기 앱 다운로드<br/>"
				+ "<a href=\"https://play.google.com/store/apps/details?id=APP_PACKAGE_ID\">Play스토어</a><br/>"
				+ "<a href=\"https://m.onestore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=ONESTORE_PRODUCT_ID\">원스토어</a>"
				+ "</body></html>";

			AppUtils.writeBytesPadded(
				true,
				AppUtils.getUtf8Bytes(html),
				host.externalPath, fileName, 0L
			);
		}

		// Returns the bare file name, not the full path, whether or not a write happened.
		return fileName;
	}

}
