package com.jalbevex.anycalc;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ScrollView;

import com.jalbevex.anycalc.AnyCalcDrawUtils.ButtonHolder;
import com.jalbevex.anycalc.AnyCalcDrawUtils.ClickAction;
import com.jalbevex.anycalc.AnyCalcDrawUtils.Cursor2;
import com.jalbevex.anycalc.AnyCalcDrawUtils.ElementList;

public class CalcSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;

    ElementList<CalcWidgets.CalcButton> drawables;

    Cursor2 cursor;
    boolean running = true;

    AppContext context;

    class UiCallbackPoster {
        ButtonHolder listener;

        public UiCallbackPoster(ButtonHolder listener) {
            this.listener = listener;
        }

        public void notifyListener() {
            try {
                if (listener != null) {
                    // setEnabled is posted to the UI thread because notifyListener may be called
                    // from another thread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // listener is checked again because the field may change before
                                // this runs on the UI thread.
                                if (listener != null) {
                                    listener.setEnabled(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class UpdateController {
        public ClickAction task;
        public int taskId;

        public void release() {
            try {
                if (task != null) {
                    task.release();
                    task = null;
                }
                // taskId is reset to 0 whether or not a task was held.
                taskId = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean startTask(String passwd, int taskId, String saveFileName, String urlStr) {
            try {
                // Below Marshmallow no task is started and false is returned.
                if (!AnyCalcDrawUtils.isAtLeastMarshmallow()) {
                    return false;
                }

                // Only one task per passwd may run at a time.
                if (context.isTaskRunning(passwd)) {
                    return false;
                }

                this.taskId = taskId;

                context.launchTask(passwd, taskId, saveFileName, urlStr);

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    class ScrollHolder {
        public ScrollView scrollView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    class DrawThread extends Thread {
        boolean paused = false;

        public DrawThread(SurfaceHolder holder) {
            // This sets the outer view's holder, which run and drawFrame use.
            CalcSurfaceView.this.holder = holder;
        }

        public void setPaused(boolean paused) {
            // An unchanged value returns early, so there is no extra notify.
            if (paused != this.paused) {
                this.paused = paused;
            } else {
                return;
            }
            synchronized (this) {
                notify();
            }
        }

        public void stopDrawing() {
            // The notify wakes a paused thread so it sees running is false and leaves the loop.
            running = false;
            synchronized (this) {
                this.notify();
            }
        }

        @Override
        public void run() {
            Canvas c = null;
            while (running) {
                try {
                    try {
                        // The canvas is locked outside the holder lock; the finally block posts it
                        // even if drawing throws or the loop breaks.
                        c = holder.lockCanvas();
                        synchronized (holder) {
                            // running is checked again under the lock because stopDrawing may
                            // clear it while lockCanvas is blocking.
                            if (running) {
                                if (!paused) {
                                    drawFrame(c);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }
                // Sleep while paused until setPaused or stopDrawing wakes the thread.
                synchronized (this) {
                    if (paused) {
                        try {
                            this.wait();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public void drawFrame(Canvas canvas) {
            if (canvas == null) {
                return;
            }
            try {
                if (drawables != null) {
                    // Each frame walks the list from the start.
                    cursor.position = 0;
                    for (; ; ) {
                        CalcWidgets.CalcButton d = drawables.next(cursor);
                        if (d == null) {
                            break;
                        }
                        // Expired buttons are dropped here and never drawn.
                        if (d.isExpired()) {
                            drawables.remove(d);
                            continue;
                        }
                        // Only visible buttons advance their animation; hidden ones are still
                        // drawn in their static state.
                        if (d.visible) {
                            d.prepareFrame();
                            d.update();
                            d.drawAnimated(canvas);
                        } else {
                            d.draw(canvas);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    String getDownloadLinkText() {
        return "평균계산기 앱 공식 다운로드 링크.html";
    }

    String getBackupMessage() {
        return "사용자 생성 데이터가 저장된 avrcalc_backup.zip 백업 파일을 만들었습니다.\n" +
                "백업 파일을 저장소에 저장한 후 기기 외부로 복사합니다.(USB 또는 클라우드, 이메일(내게쓰기)...기타 등등)\n" +
                "그리고 기기를 교체하고 새로운 기기에 백업 파일을 저장합니다.\n" +
                "새로운 기기에서 평균 계산기 앱을 다운로드하고 복원 메뉴에서 백업 파일을 불러오면 이전에 쓰던 데이터가 그대로 복원됩니다.";
    }

    public class BackupTask {
        public ClickAction job;
        private Thread thread;
        public boolean released;

        public void release() {
            if (job != null) {
                job.release();
                job = null;
            }
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
        }

        public void run() {
            try {
                if (job != null) {
                    // The job runs off the calling thread, so run returns right after starting it.
                    thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                if (job != null) {
                                    job.dispatchTouch();
                                }
                                // After dispatchTouch the job and thread are released unless
                                // released is set.
                                if (!released) {
                                    release();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class MyElideLongTextException extends Throwable {
        public MyElideLongTextException(String message) {
            super(message);
        }
    }
}
