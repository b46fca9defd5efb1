/*
 * Holds a parsed math expression in one variable x and evaluates it against variable and function
 * tables shared by every instance, which start with the constants pi and e and a fixed set of
 * named functions. The interval overload of risolvi samples the expression at a few chosen points
 * between da and a. It then refines the lowest and highest values by probing on each side with a
 * halving step. It reports them, plus the outermost x values where the result was NaN, as an
 * ordered Result of Point objects.
 */
package fema.graphit.free;

import com.graphbuilder.math.Expression;
import com.graphbuilder.math.ExpressionTree;
import com.graphbuilder.math.FuncMap;
import com.graphbuilder.math.VarMap;
import com.graphbuilder.math.func.AbsFunction;
import com.graphbuilder.math.func.AcosFunction;
import com.graphbuilder.math.func.AcoshFunction;
import com.graphbuilder.math.func.AsinFunction;
import com.graphbuilder.math.func.AsinhFunction;
import com.graphbuilder.math.func.AtanFunction;
import com.graphbuilder.math.func.AvgFunction;
import com.graphbuilder.math.func.CeilFunction;
import com.graphbuilder.math.func.CombinFunction;
import com.graphbuilder.math.func.CosFunction;
import com.graphbuilder.math.func.CoshFunction;
import com.graphbuilder.math.func.ExpFunction;
import com.graphbuilder.math.func.FactFunction;
import com.graphbuilder.math.func.FloorFunction;
import com.graphbuilder.math.func.LgFunction;
import com.graphbuilder.math.func.LnFunction;
import com.graphbuilder.math.func.LogFunction;
import com.graphbuilder.math.func.MaxFunction;
import com.graphbuilder.math.func.MinFunction;
import com.graphbuilder.math.func.ModFunction;
import com.graphbuilder.math.func.PowFunction;
import com.graphbuilder.math.func.RandFunction;
import com.graphbuilder.math.func.RoundFunction;
import com.graphbuilder.math.func.SignFunction;
import com.graphbuilder.math.func.SinFunction;
import com.graphbuilder.math.func.SinhFunction;
import com.graphbuilder.math.func.SqrtFunction;
import com.graphbuilder.math.func.SumFunction;
import com.graphbuilder.math.func.TanFunction;
import com.graphbuilder.math.func.TanhFunction;
import fema.graphit.free.MESP.func.ToDegFunction;
import fema.graphit.free.MESP.func.ToRadFunction;

public class Espressione{
	/**
	 * Shared by every instance: the single-argument risolvi overwrites "x" here before each
	 * evaluation, so all access goes through a lock on this map.
	 */
	private final static VarMap vm;
	/**
	 * Names the functions that parsed expressions may call; "rnd", "deg" and "rad" differ from the
	 * class names they map to.
	 */
	private final static FuncMap fm;
	private final Expression calc;
	static{
		vm=new VarMap();
		vm.setValue("pi",Math.PI);
		vm.setValue("e", Math.E);
		fm=new FuncMap();
		fm.setFunction("abs", new AbsFunction());
		fm.setFunction("acos", new AcosFunction());
		fm.setFunction("acosh", new AcoshFunction());
		fm.setFunction("asin", new AsinFunction());
		fm.setFunction("asinh", new AsinhFunction());
		fm.setFunction("atan", new AtanFunction());
		fm.setFunction("avg", new AvgFunction());
		fm.setFunction("ceil", new CeilFunction());
		fm.setFunction("combin", new CombinFunction());
		fm.setFunction("cos", new CosFunction());
		fm.setFunction("cosh", new CoshFunction()); 
		fm.setFunction("exp", new ExpFunction());
		fm.setFunction("fact", new FactFunction());
		fm.setFunction("floor", new FloorFunction());
		fm.setFunction("lg", new LgFunction());
		fm.setFunction("ln", new LnFunction());
		fm.setFunction("log", new LogFunction());
		fm.setFunction("max", new MaxFunction());
		fm.setFunction("min", new MinFunction());
		fm.setFunction("mod", new ModFunction());
		fm.setFunction("pow", new PowFunction());
		fm.setFunction("rnd", new RandFunction()); 
		fm.setFunction("round", new RoundFunction()); 
		fm.setFunction("sign", new SignFunction());  
		fm.setFunction("sin", new SinFunction());  
		fm.setFunction("sinh", new SinhFunction());  
		fm.setFunction("sqrt", new SqrtFunction()); 
		fm.setFunction("sum", new SumFunction());
		fm.setFunction("tan", new TanFunction()); 
		fm.setFunction("tanh", new TanhFunction()); 
		fm.setFunction("deg", new ToDegFunction()); 
		fm.setFunction("rad", new ToRadFunction());
	}

	/**
	 * Parsing happens once here, so a malformed string fails at construction and later calls only
	 * evaluate the stored tree.
	 */
	Espressione(String mesp){
		calc=ExpressionTree.parse(mesp);
	}
	/**
	 * Evaluates with a caller-supplied map and takes no lock, so that map must not be shared
	 * between threads that call this concurrently.
	 */
	double risolvi(double x, VarMap vm){
		vm.setValue("x",x);
		return calc.eval(vm,fm);
	}
	/**
	 * The write of "x" and the evaluation must happen as one step, otherwise another thread could
	 * replace x between them.
	 */
	double risolvi(double x){
		synchronized(vm){
			vm.setValue("x",x);
			return calc.eval(vm,fm);
		}
	}
	/*@params -da e a definiti
	 *		-min e max sono i valori di f(da) , f(a)
	 * 		-limI e limS i limiti inferiore e superiore oltre cui la ricerca si ferma
	 * */
	public Result risolvi(float da,float a,double min,double max,int numIter, double limI,double limS,double approx){
		// Takes min and max as f(da) and f(a); seeds up to four sample points: da, the midpoint,
		// an integer x and a multiple of pi/2, the last two NaN when none lies in range.
		double dx=(a-da)/2;
		double mid=da+dx;
		double[] fdai=new double[4];
		double[] dai={da ,mid, Double.NaN, Double.NaN};
		fdai[0]=min;fdai[1]=risolvi(mid);
		if(!Double.isNaN((dai[2]=getRImportantRoundedPointX(da,a))))
			fdai[2]=risolvi(dai[2]);
		if(!Double.isNaN((dai[3]=getRImportantPiX(da,a))))
			fdai[3]=risolvi(dai[3]);
		// If f(da) is undefined, da starts as both ends of the undefined region; otherwise that
		// region starts empty (NaN).
		double nan_maxx=Double.isNaN(min)?da:Double.NaN;
		double nan_minx=nan_maxx;
		// Both extremes start from f(a) at x=a, so a sample replaces them only if it is strictly
		// lower or higher.
		double maxd=max,mind=max;
		double maxx=a,minx=a;
		for(int i=0;i<dai.length;i++){
			if(Double.isNaN(dai[i]))
				continue;
			if(fdai[i]<mind || Double.isNaN(mind)){
				mind=fdai[i];
				minx=dai[i];
			}
			if((fdai[i]>maxd || Double.isNaN(maxd)) && !Double.isNaN(fdai[i])){
				maxd=fdai[i];
				maxx=dai[i];
			}else if(Double.isNaN(fdai[i])){
				if(dai[i]<nan_minx || Double.isNaN(nan_minx))nan_minx=dai[i];
				if(dai[i]>nan_maxx)nan_maxx=dai[i];
			}
		}
		
		boolean daSxMax=true,daSxMin=true;
		// Refines only when the sampled values spread by more than 0.5 or an endpoint is
		// undefined; otherwise the sampled extremes are returned as they are.
		if(maxd-mind>0.5 || Double.isNaN(min) || Double.isNaN(max)){
			// ricerca del minimo dimezzando il passo ad ogni iterazione
			double step=dx;
			double prevDif=Double.NaN;
			int volteDopoCheTrovoMinMax=5;
			// Each pass probes minx-step (only if above da) and minx+step (only if below a), keeps
			// the lower value, and halves step; NaN probes widen the undefined region instead.
			for(int i=0;i<numIter && step!=0 && !Double.isNaN(mind) && !Double.isInfinite(mind) && !(mind<limI);i++){
				double dMin=minx-step;
				double m;
				boolean isToChange;
				if(dMin>da){
					m=risolvi(dMin);
					if(Double.compare(m, mind)<0){
						daSxMin=true;
						isToChange=true;
					}else{
						if(Double.isNaN(m)){
							volteDopoCheTrovoMinMax++;
							if(dMin<nan_minx || Double.isNaN(nan_minx))nan_minx=dMin;
							if(dMin>nan_maxx )nan_maxx=dMin;
						}
						m=mind;
						isToChange=false;
						dMin=minx;
					}
				}else{
					m=mind;
					isToChange=false;
					dMin=minx;
				}
				minx+=step;
				if(minx<a){
					double dMax=risolvi(minx);
					if(Double.compare(dMax, m)<0){
						m=dMax;
						daSxMin=false;
						isToChange=true;
					}else{
						if(Double.isNaN(dMax)){
							volteDopoCheTrovoMinMax++;
							if(minx<nan_minx || Double.isNaN(nan_minx))nan_minx=minx;
							if(minx>nan_maxx )nan_maxx=minx;
						}
						minx=dMin;
					}
				}else
					minx=dMin;
				step/=2;
				// fdif is how much this pass lowered the minimum; it is zero when neither probe
				// improved it.
				double fdif=mind-m;
				if(isToChange){
					if(i>volteDopoCheTrovoMinMax)
						volteDopoCheTrovoMinMax=i;
					// Stops once improvements fall below approx after more than ten passes,
					// provided the spread to the maximum is under 5; it also stops when more than
					// ten passes follow the last improvement.
					if(!Double.isNaN(mind) && fdif<approx && i>10 && (maxd-m)<5){
						mind=m;
						break;
					}
				}else if(volteDopoCheTrovoMinMax<i-10){
					mind=m;
					break;
				}
				// A jump in improvement of more than 2 between passes is taken as unbounded
				// descent, so the minimum becomes negative infinity.
				if(fdif-prevDif>2 && prevDif!=Double.NaN){
					mind=Double.NEGATIVE_INFINITY;
					break;
				}
				mind=m;
				prevDif=fdif;
			}
			// ricerca del massimo dimezzando il passo ad ogni iterazione
			prevDif=Double.NaN;
			volteDopoCheTrovoMinMax=5;
			// Mirrors the minimum search but steps with dx, which still holds the original
			// half-width because the minimum loop halved its own copy, step.
			for(int i=0;i<numIter && dx!=0 && !Double.isNaN(maxd) && !Double.isInfinite(maxd) && !(maxd>limS);i++){
				double dd=maxx-dx;
				double m;
				boolean isToChange;
				if(dd>da){
					m=risolvi(dd);
					boolean mNaN=Double.isNaN(m);
					if(!mNaN && (Double.compare(m, maxd)>0 || Double.isNaN(maxd))){
						daSxMax=true;
						isToChange=true;
					}else{
						if(mNaN){
							volteDopoCheTrovoMinMax++;
							if(dd<nan_minx || Double.isNaN(nan_minx))nan_minx=dd;
							if(dd>nan_maxx )nan_maxx=dd;
						}
						m=maxd;
						isToChange=false;
						dd=maxx;
					}
				}else{
					m=maxd;
					isToChange=false;
					dd=maxx;
				}
				maxx+=dx;
				if(maxx<a){
					double fd=risolvi(maxx);
					// Double.compare ranks NaN highest, so an undefined probe is ruled out first.
					if(!Double.isNaN(fd) && (Double.compare(fd, m)>0 || Double.isNaN(m))){
						m=fd;
						daSxMax=false;
						isToChange=true;
					}else{
						if(Double.isNaN(fd)){
							volteDopoCheTrovoMinMax++;
							if(maxx<nan_minx || Double.isNaN(nan_minx))nan_minx=maxx;
							if(maxx>nan_maxx )nan_maxx=maxx;
						}
						maxx=dd;
					}
				}else
					maxx=dd;
				dx/=2;
				double fdif=m-maxd;
				if(isToChange){
					if(i>volteDopoCheTrovoMinMax){
						volteDopoCheTrovoMinMax=i;
					}
					if(!Double.isNaN(maxd) && fdif<approx && i>10 && m-mind<5){
						maxd=m;
						break;
					}
				}else if(volteDopoCheTrovoMinMax<i-10){
					maxd=m;
					break;
				}
				if(fdif-prevDif>2 && prevDif!=Double.NaN){
					maxd=Double.POSITIVE_INFINITY;
					break;
				}
				prevDif=fdif;
				maxd=m;
			}
		}
		Result r=new Result();
		// An extreme that stayed NaN produces no Point and leaves a null slot in the result.
		final Point p1=Double.isNaN(maxd)?null:new Point(maxd,(float)maxx,daSxMax);
		final Point p2=Double.isNaN(mind)?null:new Point(mind,(float)minx,daSxMin);
		// Slots are ordered by x: leftmost undefined x, the extreme with smaller x, the extreme
		// with larger x, rightmost undefined x; for example, minx=1 and maxx=3 put the minimum in
		// slot 1.
		r.Point=new Point[]{
				Double.isNaN(nan_minx)?null:new Point(Double.NaN,(float)nan_minx,false),
				minx>maxx?p1:p2,
				minx>maxx?p2:p1,
				!Double.isNaN(nan_maxx)?new Point(Double.NaN,(float)nan_maxx,false):null,
		};
		// Marks that the function left the window on both sides, which isContinuos treats as a
		// break.
		r.agliOpposti=maxd>limS && mind < limI;
		return r;
	}

	/**
	 * Returns the largest multiple of pi/2 not above a, if it lies above da; for da=1, a=4,
	 * 4/(pi/2)=2.55 truncates to 2, giving pi. Negative intervals are mirrored, so da=-4, a=-1
	 * gives -pi.
	 */
	double getRImportantPiX(double da,double a){
		int a_less0Da_greater0=0;
		double pi=Math.PI/2;
		if(a<0){
			a_less0Da_greater0=1;
			double d=a;
			a=-da;
			da=-d;
		}
		pi*=(int)(a/pi);
		if(pi>da){
			if(a_less0Da_greater0==1)
				pi=-pi;
		}else
			pi=Double.NaN;
		//considerare anche un eventuale 2pi
		
		return pi;
	}
	/**
	 * Returns the integer part of the end farther from zero when the two ends have different
	 * integer parts; for da=1.2, a=3.7 it gives 3. For da=-0.5, a=0.5 both truncate to 0, so it
	 * gives NaN.
	 */
	double getRImportantRoundedPointX(double da,double a){
		int a_less0Da_greater0=0;
		if(a<0){
			a_less0Da_greater0=1;
			double d=a;
			a=-da;
			da=-d;
		}
		if((int)da!=(int)a)
			return (int)(a_less0Da_greater0==1?-a:a);
		else return Double.NaN;
	}
	/**
	 * Point always has four slots, laid out as built at the end of the interval risolvi.
	 */
	public static class Result{
		Point[] Point;
		/**vero se il massimo supera limS e il minimo è sotto limI*/
		boolean agliOpposti;
		public boolean isContinuos(){
			// Continuous means both extremes exist, the curve did not reach both limits, and slot
			// 1 was not reached from the lower probe while slot 2 was reached from the upper
			// probe.
			return  Point[1]!=null && Point[2]!=null && !agliOpposti && !(!Point[1].fromRight && Point[2].fromRight);
		}
	}
	/**
	 * fromRight receives the search flag, which is true when the last improvement came from the
	 * probe below the current x; compareTo orders points by x alone.
	 */
	public static class Point implements Comparable<Point>{
		float xWS;
		float yWS;		
		float x=0, y;
		boolean fromRight;
		public Point(double y,double x, boolean fromRight){
			this.y=(float) y;
			this.fromRight=fromRight;
			if(y==Float.MIN_VALUE)
				this.y=0;
			this.x=(float) x;
		}
		@Override
		public int compareTo(Point other) {
			return Double.compare(x,other.x);
		};
	}
}
