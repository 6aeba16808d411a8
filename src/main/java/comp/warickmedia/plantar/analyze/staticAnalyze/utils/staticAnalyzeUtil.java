/*
 * Runs a plantar pressure analysis of one frame on a background thread and hands a filled
 * StaticAnalyzeResult to a registered callback. analyze convolves the raw grid, keeps cells above
 * a noise threshold, bounds them with a quadrilateral and splits them into left and right feet.
 * From these it derives pressure centres, angles, width lines, ratios and offsets for each foot
 * and for both feet. fitAnalyResult then maps every stored geometry into a frame of fixed height
 * before the callback runs, and getFootMaxAndMixLine supplies each foot's two width lines. Calls
 * made while a run is in progress are dropped, and a run that throws delivers no result.
 */
package comp.warickmedia.plantar.analyze.staticAnalyze.utils;

import comp.warickmedia.plantar.analyze.matrix.HeatMapMatrix;
import comp.warickmedia.plantar.analyze.matrix.MathUtils;
import comp.warickmedia.plantar.analyze.matrix.MinBoundQuadMatrix;
import comp.warickmedia.plantar.analyze.matrix.PlantarAnalyzeMatrix;
import comp.warickmedia.plantar.analyze.staticAnalyze.bean.StaticAnalyzeResult;
import comp.warickmedia.plantar.analyze.staticAnalyze.callback.StaticAnalyzeResultCallback;
import comp.warickmedia.plantar.analyze.staticAnalyze.exception.StaticAnalyzeException;
import comp.warickmedia.plantar.base.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Static plantar data analysis
 */
public class staticAnalyzeUtil {

    /**
     * True from the moment analyze accepts a call until its worker thread finishes. It is volatile
     * so that the worker's reset is seen by whichever thread next calls analyze.
     */
    private volatile boolean isAnalyze = false;
    /**
     * Read only at the end of a run, on the worker thread, so the callback executes there and not
     * on the caller's thread. While it is null, finished results are discarded.
     */
    private StaticAnalyzeResultCallback mStaticAnalyzeResultCallback;

    /**
     * Returns at once. All work happens on a new thread that reads datas after this method has
     * returned, so this method shares the caller's array with that thread rather than copying it.
     */
    public void analyze(final float[][] datas) {

        // The flag is set here, before the worker starts, so a second call made meanwhile is
        // dropped rather than starting a second analysis.
        if (!isAnalyze) {
            isAnalyze = true;
            // Each accepted call creates a fresh unnamed thread. Nothing keeps a reference to it,
            // so a run cannot be joined or cancelled from here.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Cleared in the finally block, so a step that throws still leaves the util
                    // ready for the next call. A frame with no usable foot data ends the thread
                    // quietly, without a result, rather than as an uncaught exception.
                    try {
                        //collect points above the noise threshold
                        float maxValue = 0;
                        List<Point> bipedPoints = new ArrayList<Point>();
                        StaticAnalyzeResult result = new StaticAnalyzeResult();
                        HeatMapMatrix heatMapMatrix = new HeatMapMatrix();
                        // The default-configured matrix smooths the raw grid. This output, not
                        // datas, drives every 2D measure below, and its first row is assumed to
                        // exist when bipedFoot is sized.
                        float[][] convolve = heatMapMatrix.convolve(datas);
                        // Same shape as convolve, holding only the kept cells and zero elsewhere.
                        // It is the matrix form of bipedPoints and is split by foot further down.
                        float[][] bipedFoot = new float[convolve.length][convolve[0].length];
                        // The comparison is strict, so a cell of exactly 80 is dropped while 80.5
                        // is kept. Since only kept cells update maxValue, it ends as the largest
                        // kept value, or stays 0 when nothing is kept. The same threshold filters
                        // the 3d convolution.
                        int meanT = 80;     //noise filtering
                        for (int x = 0; x < convolve.length; x++) {
                            for (int y = 0; y < convolve[x].length; y++) {
                                if (convolve[x][y] > meanT) {
                                    bipedFoot[x][y] = convolve[x][y];
                                    bipedPoints.add(new Point(x, y, convolve[x][y]));
                                    if (convolve[x][y] > maxValue) {
                                        maxValue = convolve[x][y];
                                    }
                                }
                            }
                        }

                        // With no cell above the threshold there is nothing to bound or split. This
                        // throw ends the analysis.
                        if (bipedPoints.size() == 0) {
                            throw new StaticAnalyzeException();
                        }

                        // Result fields are filled step by step. If a later step throws, this
                        // partly filled result is lost with the thread.
                        result.setMaxValue(maxValue);
                        result.setBipedPoints(bipedPoints);
                        //get biped min bound quad Point (size is 4)
                        Point[] bipedBoundPoints = MinBoundQuadMatrix.minBoundQuad(bipedPoints);
                        result.setBipedMinBoundQuad(bipedBoundPoints);
                        //get biped quadrant Point include center point (size is 5)
                        Point[] bipedQuadrant = PlantarAnalyzeMatrix.getBipedQuadrantPoints(bipedBoundPoints);
                        //init max3d value
                        maxValue = 0;
                        // A second matrix with scale 12 and radius 24 convolves the same raw data.
                        // Its output feeds only the 3d fields and the 3d contour, while all
                        // geometry below continues from the first convolution.
                        HeatMapMatrix heatMapMatrix3d = new HeatMapMatrix();
                        heatMapMatrix3d.setScale(12);
                        heatMapMatrix3d.setRadius(24);
                        float[][] convolve3d = heatMapMatrix3d.convolve(datas);
                        List<Point> points3d = new ArrayList<>();
                        for (int i = 0; i < convolve3d.length; i++) {
                            for (int j = 0; j < convolve3d[i].length; j++) {
                                if (convolve3d[i][j] > meanT) {
                                    points3d.add(new Point(i, j, convolve3d[i][j]));
                                    if (convolve3d[i][j] > maxValue) {
                                        maxValue = convolve3d[i][j];
                                    }
                                }
                            }
                        }

                        // Row count of the 3d grid, stored separately from the 2D row count.
                        result.setxLenght3d(convolve3d.length);
                        result.setMaxValue3d(maxValue);
                        result.setBiped3d(points3d);
                        // The contour level is the matrix's max intensity truncated by the int
                        // cast, so 127.9 becomes 127.
                        result.setContour3d(PlantarAnalyzeMatrix.getContour(convolve3d, (int) heatMapMatrix3d.getMaxIntensity()));
                        // Replaced by the fixed height before fitting, so the callback receives
                        // 284 here, not this row count.
                        result.setxLenght(convolve.length);

                        //人足的轮廓
                        List<Point> contour = PlantarAnalyzeMatrix.getContour(convolve, (int) heatMapMatrix.getMaxIntensity());
                        result.setContour(contour);
                        // Checked only now, after the 3d and contour work, so those steps still
                        // run for a frame that ends here.
                        if (bipedQuadrant == null) {
                            throw new StaticAnalyzeException();
                        }
                        // Quadrant entries 2 and 3 are taken as heel and tiptoe. Fresh Points are
                        // built so the stored centre line is separate from bipedQuadrant, whose
                        // entries are reused below for intersections, the offset and the axis.
                        Point heelPoint = new Point(bipedQuadrant[2].getX(), bipedQuadrant[2].getY());
                        Point tiptoePoint = new Point(bipedQuadrant[3].getX(), bipedQuadrant[3].getY());
                        Point[] bipedCenterLine = new Point[]{tiptoePoint, heelPoint};
                        result.setBipedCenterLine(bipedCenterLine);    //  足的中线, 足部和足跟的中间连线

                        // Both overloads split along the same heel-to-tiptoe line, one over the
                        // point list and one over the thresholded matrix. Throughout, element 0 is
                        // used as the left foot and element 1 as the right.
                        List<ArrayList<Point>> footPoints = PlantarAnalyzeMatrix.splitPlantarData(bipedPoints, heelPoint, tiptoePoint); //  左右脚的位置的点信息
                        List<float[][]> foot = PlantarAnalyzeMatrix.splitPlantarData(bipedFoot, heelPoint, tiptoePoint);
                        ArrayList<Point> leftFootPoints = footPoints.get(0);
                        float[][] leftFoot = foot.get(0);
                        ArrayList<Point> rightFootPoints = footPoints.get(1);
                        float[][] rightFoot = foot.get(1);
                        // left foot
                        //get biped foot min bound quad Point (size is 4)
                        Point[] leftMinBoundQuad = MinBoundQuadMatrix.minBoundQuad(leftFootPoints);
                        result.setLeftMinBoundQuad(leftMinBoundQuad);    //left Foot

                        // right foot
                        Point[] rightMinBoundQuad = MinBoundQuadMatrix.minBoundQuad(rightFootPoints);
                        result.setRightMinBoundQuad(rightMinBoundQuad);    //right Foot

                        //get foot quadrant Point include center point (size is 5)
                        Point[] rightFootQuadrant = PlantarAnalyzeMatrix.getFootQuadrantPoints(rightMinBoundQuad);
                        Point[] leftFootQuadrant = PlantarAnalyzeMatrix.getFootQuadrantPoints(leftMinBoundQuad);
                        if (rightFootQuadrant == null || leftFootQuadrant == null) {
                            throw new StaticAnalyzeException();
                        }



                        //计算左中足宽度
                        //根据第三个点的位置, 判断哪个点是第三个点,
                        //根据第三个点的坐标, 判断第二个点的坐标, 然后进行, 矩阵 旋转变换, 根据旋转变换后的角度调整, 左脚数据, 调整为横着的方向
                        //寻找微矩阵找到微矩阵后, 寻找最小距离, 来显示近位线
                        //得到最小距离的点后转换到原图上并添加到List中。

                        //左脚中足宽度线。
                        ArrayList<Point[]> leftFootMaxAndMin = getFootMaxAndMixLine(leftFoot, leftFootQuadrant);
                        // Element 0 of the returned list is the max line and element 1 the min
                        // line, so the percentage is min length over max length. For example, a
                        // max line of 40 and a min line of 10 give 0.25. A zero-length max line
                        // makes the double division yield Infinity or NaN rather than throw.
                        double dist = MathUtils.calcDist(leftFootMaxAndMin.get(0)[0], leftFootMaxAndMin.get(0)[1]);
                        // 左脚中足宽度百分比
                        result.setLeftFootMidPercent(MathUtils.calcDist(leftFootMaxAndMin.get(1)[0], leftFootMaxAndMin.get(1)[1]) / dist);
                        // 左脚中足宽度左右各一点。
                        result.setLeftFootMidPerLine(leftFootMaxAndMin);

                        //右脚中足宽度线。
                        ArrayList<Point[]> rightFootMaxAndMin = getFootMaxAndMixLine(rightFoot, rightFootQuadrant);
                        // Same ratio for the right foot, reusing dist.
                        dist = MathUtils.calcDist(rightFootMaxAndMin.get(0)[0], rightFootMaxAndMin.get(0)[1]);
                        // 右脚中足宽度百分比
                        result.setRightFootMidPercent(MathUtils.calcDist(rightFootMaxAndMin.get(1)[0], rightFootMaxAndMin.get(1)[1]) / dist);
                        // 右脚中足宽度左右各一点。
                        result.setRightFootMidPerLine(rightFootMaxAndMin);

                        // Per-foot centre lines run tiptoe first and heel second, matching
                        // bipedCenterLine, and again use copies of the quadrant points.
                        Point[] rightFootCenterLine = new Point[]{new Point(rightFootQuadrant[3].getX(), rightFootQuadrant[3].getY()),
                                new Point(rightFootQuadrant[2].getX(), rightFootQuadrant[2].getY())};
                        result.setRightFootCenterLine(rightFootCenterLine);    //right Foot

                        Point[] leftFootCenterLine = new Point[]{
                                new Point(leftFootQuadrant[3].getX(), leftFootQuadrant[3].getY()),
                                new Point(leftFootQuadrant[2].getX(), leftFootQuadrant[2].getY())};
                        result.setLeftFootCenterLine(leftFootCenterLine);    //left Foot

                        // The arrays capture the list contents at this moment. The lists
                        // themselves are still used for centres, peaks and the split below.
                        result.setLeftFootPoints(leftFootPoints.toArray(new Point[leftFootPoints.size()]));
                        result.setRightFootPoints(rightFootPoints.toArray(new Point[rightFootPoints.size()]));

                        // Gravity centres come from the per-foot and combined point lists of
                        // convolved cells above the threshold, not from the raw data.
                        Point leftFootCenterOfGravity = MathUtils.calcPressureCentre(leftFootPoints);
                        result.setLeftFootCenterOfGravity(leftFootCenterOfGravity);    //left Foot

                        Point rightFootCenterOfGravity = MathUtils.calcPressureCentre(rightFootPoints);
                        result.setRightFootCenterOfGravity(rightFootCenterOfGravity);    //right Foot

                        Point bipedCenterOfGravity = MathUtils.calcPressureCentre(bipedPoints);
                        result.setBipedCenterOfGravity(bipedCenterOfGravity);    //biped

                        Point leftFootMaxPoint = MathUtils.calcPressureMaxValue(leftFootPoints);
                        result.setLeftFootMaxPoint(leftFootMaxPoint); //left foot max pressure point

                        Point rightFootMaxPOint = MathUtils.calcPressureMaxValue(rightFootPoints);
                        result.setRightFootMaxPOint(rightFootMaxPOint); //right foot max pressure point

                        // The F of each foot's plane centre is reused below as the denominator of
                        // that foot's split-sum ratio.
                        Point bipedCenterOfPlane = MathUtils.calcPressureCentreOfPlane(bipedPoints);
                        result.setBipedCenterOfPlane(bipedCenterOfPlane);    //biped

                        Point leftFootCenterOfPlane = MathUtils.calcPressureCentreOfPlane(leftFootPoints);
                        result.setLeftFootCenterOfPlane(leftFootCenterOfPlane);    //left foot

                        Point rightFootCenterOfPlane = MathUtils.calcPressureCentreOfPlane(rightFootPoints);
                        result.setRightFootCenterOfPlane(rightFootCenterOfPlane);    //right foot

                        //point 1  右脚中线和双足中线交点
                        Point point1 = MathUtils.calclinesIntersection(rightFootQuadrant[2], rightFootQuadrant[3],
                                bipedQuadrant[2], bipedQuadrant[3]);
                        // The three points are the right tiptoe, the intersection of the
                        // right-foot and biped centre lines, and the biped tiptoe. calcAngle
                        // receives the intersection first and the two tiptoe points after it.
                        Point[] angleOfRightFoot = new Point[]{
                                new Point(rightFootQuadrant[3].getX(), rightFootQuadrant[3].getY()),
                                point1,
                                new Point(bipedQuadrant[3].getX(), bipedQuadrant[3].getY())
                        };

                        double angleValueOfRightFoot = MathUtils.calcAngle(angleOfRightFoot[1], angleOfRightFoot[0], angleOfRightFoot[2]);
                        result.setAngleOfRightFoot(angleOfRightFoot);    //right foot
                        result.setAngleValueOfRightFoot(angleValueOfRightFoot);    //right foot

                        //point 2  左脚中线和双足中线交点
                        Point point2 = MathUtils.calclinesIntersection(leftFootQuadrant[2], leftFootQuadrant[3],
                                bipedQuadrant[2], bipedQuadrant[3]);
                        // Mirrors the right-foot angle, using the left foot's centre line.
                        Point[] angleOfLeftFoot = new Point[]{
                                new Point(leftFootQuadrant[3].getX(), leftFootQuadrant[3].getY()),
                                point2,
                                new Point(bipedQuadrant[3].getX(), bipedQuadrant[3].getY())
                        };

                        double angleValueOfLeftFoot = MathUtils.calcAngle(angleOfLeftFoot[1], angleOfLeftFoot[0], angleOfLeftFoot[2]);
                        result.setAngleOfLeftFoot(angleOfLeftFoot);    //left foot
                        result.setAngleValueOfLeftFoot(angleValueOfLeftFoot);    //left foot

                        //point 左脚中线和,右脚中线交点
                        Point point = MathUtils.calclinesIntersection(rightFootQuadrant[2], rightFootQuadrant[3],
                                leftFootQuadrant[2], leftFootQuadrant[3]);

                        // Left tiptoe, the crossing of both foot centre lines, then right tiptoe.
                        // The intersection is again passed first to calcAngle.
                        Point[] angleOfBiped = new Point[]{
                                new Point(leftFootQuadrant[3].getX(), leftFootQuadrant[3].getY()),
                                point,
                                new Point(rightFootQuadrant[3].getX(), rightFootQuadrant[3].getY())
                        };

                        double angleValueOfBiped = MathUtils.calcAngle(angleOfBiped[1], angleOfBiped[0], angleOfBiped[2]);
                        result.setAngleOfBiped(angleOfBiped);    //biped
                        result.setAngleValueOfBiped(angleValueOfBiped);    //biped

                        // footLeftAndRightPoint gives two points for the left foot. The foot's
                        // points are split along the line from element 1 to element 0, and only
                        // group 1 is summed.
                        Point[] leftAndRight = PlantarAnalyzeMatrix.footLeftAndRightPoint(leftFootQuadrant);
                        List<ArrayList<Point>> lists = PlantarAnalyzeMatrix.splitPlantarData(leftFootPoints, leftAndRight[1], leftAndRight[0]);
                        double sum = 0;
                        for (Point p : lists.get(1)) {
                            sum += p.getF();
                        }
                        // For example, group F values 30 and 50 sum to 80, and with a plane-centre
                        // F of 200 the ratio is 0.4. An empty group gives 0.
                        result.setPercentOfLeft60pc(sum / leftFootCenterOfPlane.getF() );

                        leftAndRight = PlantarAnalyzeMatrix.footLeftAndRightPoint(rightFootQuadrant);
                        lists = PlantarAnalyzeMatrix.splitPlantarData(rightFootPoints, leftAndRight[1], leftAndRight[0]);
                        sum = 0;
                        for (Point p : lists.get(1)) {
                            sum += p.getF();
                        }
                        result.setPercentOfRight60pc(sum / rightFootCenterOfPlane.getF());


                        // Crosses the quadrant line through points 0 and 1 with the heel-to-tiptoe
                        // line through points 2 and 3.
                        Point intersection = MathUtils.calclinesIntersection(bipedQuadrant[0], bipedQuadrant[1], bipedQuadrant[2], bipedQuadrant[3]);
                        // The offset is the intersection minus the gravity centre in x and y, plus
                        // their distance. An intersection at (50, 60) and a centre at (47, 56)
                        // give 3, 4 and 5.
                        result.setOffset(intersection.getX() - bipedCenterOfGravity.getX(), intersection.getY() - bipedCenterOfGravity.getY(), MathUtils.calcDist(intersection, bipedCenterOfGravity));

                        ArrayList<Point[]> axisPoints = PlantarAnalyzeMatrix.calcAxis(bipedQuadrant, bipedBoundPoints);
                        result.setAxis(axisPoints);

                        // Holds the same two Point objects as the plane-centre fields, not copies,
                        // and is not passed to fitAnalyResult on its own.
                        result.setLeftAndRightCenterLine(new Point[]{leftFootCenterOfPlane, rightFootCenterOfPlane});

                        // Echelon points come from intersecting lines built from the foot's points
                        // and quadrant with the sides of that foot's bounding quad. The left and
                        // right feet go through identical steps.
                        Point[][] parallelPointsLeft = PlantarAnalyzeMatrix.getParallelPoints(leftFootPoints, leftFootQuadrant);
                        Point[][] points2dLeft = MinBoundQuadMatrix.getPlantSide(leftMinBoundQuad);    //left foot
                        Point[] echelonPointLeft = MinBoundQuadMatrix.getIntersection(parallelPointsLeft, points2dLeft);
                        result.setLeftEchelonPoint(echelonPointLeft);    //left foot

                        Point[][] parallelPointsRight = PlantarAnalyzeMatrix.getParallelPoints(rightFootPoints, rightFootQuadrant);
                        Point[][] points2dRight = MinBoundQuadMatrix.getPlantSide(rightMinBoundQuad);    //right foot
                        Point[] echelonPointRight = MinBoundQuadMatrix.getIntersection(parallelPointsRight, points2dRight);
                        result.setRightEchelonPoint(echelonPointRight);    //right foot

                        //足轴线位移
                        double angle = PlantarAnalyzeMatrix.calcAngle(bipedQuadrant);
                        result.setAngle(angle);

                        // Height is fixed at 284, while width follows the column count of the
                        // convolved grid. Together they set the target frame of every fit, and 284
                        // also overwrites the earlier x length.
                        int height = 284;
                        int width = convolve[0].length;
                        result.setxLenght(height);
                        // Runs after every field is set, since it reads them back. It can throw
                        // StaticAnalyzeException, which skips the callback.
                        fitAnalyResult(result, height, width);
                        // The field is read once, here, so a callback set or cleared during the
                        // run still applies to this result.
                        if( mStaticAnalyzeResultCallback != null ){
                            mStaticAnalyzeResultCallback.StaticAnalyzeCallback(result);
                        }
                    } catch (StaticAnalyzeException e) {
                        e.printStackTrace();
                    } finally {
                        isAnalyze = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Passes each stored geometry to fitPlantarData, with the biped bounding quad as the shared
     * reference and height and width as the target frame. The quad itself is translated and
     * rotated only at the very end, so every earlier call sees it unchanged; moving that step
     * earlier would fit the rest against a moved reference. Only the last call's return value is
     * kept.
     */
    private void fitAnalyResult(StaticAnalyzeResult result, int height, int width) {

        //fit mid foot lines and echelon points
        PlantarAnalyzeMatrix.fitPlantarData(result.getLeftFootMidPerLine(), result.getBipedMinBoundQuad(), height, width);
        PlantarAnalyzeMatrix.fitPlantarData(result.getRightFootMidPerLine(), result.getBipedMinBoundQuad(), height, width);

        PlantarAnalyzeMatrix.fitPlantarData(result.getRightEchelonPoint(), result.getBipedMinBoundQuad(), height, width);    //right Foot
        PlantarAnalyzeMatrix.fitPlantarData(result.getLeftEchelonPoint(), result.getBipedMinBoundQuad(), height, width);    //left Foot

        //fit axis;
        PlantarAnalyzeMatrix.fitPlantarData(result.getAxis(), result.getBipedMinBoundQuad(), height, width);

        //fit biped foot
        PlantarAnalyzeMatrix.fitPlantarData(result.getBipedPoints(), result.getBipedMinBoundQuad(), height, width);
        PlantarAnalyzeMatrix.fitPlantarData(result.getRightFootPoints(), result.getBipedMinBoundQuad(), height, width);
        PlantarAnalyzeMatrix.fitPlantarData(result.getLeftFootPoints(), result.getBipedMinBoundQuad(), height, width);
        PlantarAnalyzeMatrix.fitPlantarData(result.getContour(), result.getBipedMinBoundQuad(), height, width);

        //fit center point
        List<Point> resultPoints = new ArrayList<Point>();
        // The list holds the same eight Point objects the result holds, not copies, so one call
        // covers every centre and peak point.
        resultPoints.add(result.getBipedCenterOfGravity());
        resultPoints.add(result.getBipedCenterOfPlane());
        resultPoints.add(result.getLeftFootCenterOfGravity());
        resultPoints.add(result.getLeftFootCenterOfPlane());
        resultPoints.add(result.getLeftFootMaxPoint());
        resultPoints.add(result.getRightFootCenterOfGravity());
        resultPoints.add(result.getRightFootCenterOfPlane());
        resultPoints.add(result.getRightFootMaxPoint());
        PlantarAnalyzeMatrix.fitPlantarData(resultPoints, result.getBipedMinBoundQuad(), height, width);

        //fit angle
        PlantarAnalyzeMatrix.fitPlantarData(result.getAngleOfBiped(), result.getBipedMinBoundQuad(), height, width);
        PlantarAnalyzeMatrix.fitPlantarData(result.getAngleOfLeftFoot(), result.getBipedMinBoundQuad(), height, width);
        PlantarAnalyzeMatrix.fitPlantarData(result.getAngleOfRightFoot(), result.getBipedMinBoundQuad(), height, width);

        //fit center line
        PlantarAnalyzeMatrix.fitPlantarData(result.getBipedCenterLine(), result.getBipedMinBoundQuad(), height, width);
        PlantarAnalyzeMatrix.fitPlantarData(result.getLeftFootCenterLine(), result.getBipedMinBoundQuad(), height, width);
        PlantarAnalyzeMatrix.fitPlantarData(result.getRightFootCenterLine(), result.getBipedMinBoundQuad(), height, width);

        //fit Quad
        PlantarAnalyzeMatrix.fitPlantarData(result.getRightMinBoundQuad(), result.getBipedMinBoundQuad(), height, width);
        // Its return value is the only one checked. fitParams[0] and [1] drive the translation
        // below, and [2] the rotation.
        double[] fitParams = PlantarAnalyzeMatrix.fitPlantarData(result.getLeftMinBoundQuad(), result.getBipedMinBoundQuad(), height, width);

        // Thrown on the worker thread after all other fields have been fitted. No callback
        // follows.
        if (fitParams == null) {
            throw new StaticAnalyzeException();
        }

        //fit trans and rotate
        MathUtils.transMatrix(result.getBipedMinBoundQuad(), fitParams[0], fitParams[1]);
        // The rotation centre uses integer division, with height as x and width as y. Height 284
        // and width 45 give (142, 22).
        MathUtils.rotateMatrix(result.getBipedMinBoundQuad(), fitParams[2], new Point(height / 2, width / 2));
    }


    /**
     * May be set before or during a run, since the worker reads the field only after fitting.
     */
    public void setStaticAnalyzeResultCallback(StaticAnalyzeResultCallback cb) {
        this.mStaticAnalyzeResultCallback = cb;
    }

    /**
     * Finds one foot's two width lines. It rotates the foot grid by the heel-to-tiptoe line and
     * splits it into palm and arch parts. The max line comes from the palm part and the min line
     * from the combined or arch part, and both lines are then rotated back by the same angle. The
     * returned list holds the max line at index 0 and the min line at index 1, which analyze
     * relies on for its percentage.
     */
    public ArrayList<Point[]> getFootMaxAndMixLine(float[][] foot, Point[] quadrantFoot) {
        float[][] footCopy;
        float[][] palmPoints;
        float[][] archPoints;
        Point[] minLine;
        Point[] maxLine;
        Point tiptoePoint;
        float[][] points;
        Point heelPoint;
        // As in the biped case, quadrant entries 2 and 3 serve as heel and tiptoe, but here the
        // line runs heel first.
        heelPoint = new Point(quadrantFoot[2].getX(), quadrantFoot[2].getY());
        tiptoePoint = new Point(quadrantFoot[3].getX(), quadrantFoot[3].getY());
        Point[] centerLine = new Point[]{heelPoint, tiptoePoint};

        // These fresh rows are replaced on the next line. System.arraycopy on a 2D array copies
        // row references, so footCopy's rows are the same arrays as foot's, and any in-place
        // change to a row also shows through foot.
        footCopy = new float[foot.length][foot[0].length];
        System.arraycopy(foot, 0, footCopy, 0, footCopy.length);
        // The returned angle is kept so the rotation can be undone on the found lines.
        double angleDouble = MathUtils.rotateFootData(footCopy, centerLine);
        // Element 0 is used as the palm part and element 1 as the arch part. The summing loop
        // below assumes the arch matrix is at least as large as the palm matrix in every row.
        ArrayList<float[][]> footTempData = PlantarAnalyzeMatrix.splitFootData(footCopy, centerLine);
        palmPoints = footTempData.get(0);
        archPoints = footTempData.get(1);
        maxLine = PlantarAnalyzeMatrix.getMaxDistanceOfXEqueal(palmPoints);
        // Freshly allocated cells start at 0, so each cell ends as palm plus arch, recombining
        // both parts in the rotated frame.
        points = new float[palmPoints.length][palmPoints[0].length];
        for (int i = 0; i < palmPoints.length; i++) {
            for (int j = 0; j < palmPoints[i].length; j++) {
                points[i][j] = points[i][j] + palmPoints[i][j];
                points[i][j] = points[i][j] + archPoints[i][j];
            }
        }
        minLine = PlantarAnalyzeMatrix.getMinDistanceOfXEqueal(points);
        // A non-zero min line from the combined grid is discarded and recomputed from the arch
        // part alone. Only a zero-length result is kept.
        if (MathUtils.calcDist(minLine[0], minLine[1]) != 0) {
            minLine = PlantarAnalyzeMatrix.getMinDistanceOfXEqueal(archPoints);
        }
        // Midpoint of heel and tiptoe: 0.5 is added to each sum before truncation, then the sum is
        // halved with integer division. Heel (10, 20) and tiptoe (13, 41) give sums 23 and 61, so
        // the centre is (11, 30).
        int x = (int) (centerLine[0].getX() + centerLine[1].getX() + 0.5);
        int y = (int) (centerLine[0].getY() + centerLine[1].getY() + 0.5);
        Point center = new Point(x / 2, y / 2);
        // Both lines are rotated by the negated angle from rotateFootData, around that midpoint,
        // to bring them out of the rotated frame.
        MathUtils.rotateMatrix(maxLine, -angleDouble, center);
        MathUtils.rotateMatrix(minLine, -angleDouble, center);

        // The order matters: callers read index 0 as the max line and index 1 as the min line.
        ArrayList<Point[]> lines = new ArrayList<>();
        lines.add(maxLine);
        lines.add(minLine);
        return lines;
    }


}
