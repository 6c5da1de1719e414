/*
 * Tests a resource-wiring service API with ScalaTest. Each test service declares what it requires
 * and provides while it is being built, which registers it in the ServiceContext passed to it.
 * Each test builds a fresh context, creates its services, then wraps the context in a
 * ServiceManager to build an execution plan or compute a resource. Counters and flags on the
 * providers record whether `run` executed, so tests can check that a provider ran once or never.
 */
package mivirex.core.soa.test

import scala.reflect.runtime.universe._
import org.scalatest._
import org.scalatest.matchers.ShouldMatchers._
import mivirex.core.soa._

class TestAPI extends FlatSpec {

  case class ResourceA() extends Resource
  case class ResourceB() extends Resource
  /**
   * The type parameter lets two providers differ only by type argument, so ResourceC[Int] and
   * ResourceC[String] must resolve to different services.
   */
  case class ResourceC[T]() extends Resource

  /**
   * Needs ResourceA, which `run` takes as its argument, and yields ResourceB, so SampleProvider
   * must run before it.
   */
  class SampleService(c: ServiceContext) extends Service(c) {
  	requires[ResourceA]
  	provides[ResourceB]
  		
  	def run(r: ResourceA) = new ResourceB
  }
  class SampleProvider(c: ServiceContext) extends Service(c) {
  	provides[ResourceA]
  		
  	/**
  	 * Counts calls to `run`, so tests can check that the provider ran exactly once.
  	 */
  	var executionCounter = 0
  		
  	def run() = {
			executionCounter += 1
			new ResourceA
		}
  }

  class IntProvider(c: ServiceContext) extends Service(c) {
  	provides[ResourceC[Int]]
  		
  	var launched = false
  		
  	def run() = {
  		launched = true
  		new ResourceC[Int]
  	}
  }
  class StringProvider(c: ServiceContext) extends Service(c) {
  	provides[ResourceC[String]]
  		
  	var launched = false
  		
  	def run() = {
  		launched = true
  		new ResourceC[String]
  	}
  }
	
  "Service" should "allow easy definition of resources" in {
		// Let's check the internal state of the ServiceContext    	

  	val ctx = new ServiceContext
  	/**
  	 * Creating a service is enough to register it, because its requires/provides calls run during
  	 * construction against the shared ctx.
  	 */
  	val service = new SampleService(ctx)
  	val provider = new SampleProvider(ctx)
  	
  	ctx.providers.size should equal (2)
  	ctx.requirements.size should equal (1)
  	ctx.providers(typeOf[ResourceA]).service should equal (provider)
    ctx.providers(typeOf[ResourceB]).service should equal (service)
    ctx.requirements(service) should equal (Set(typeOf[ResourceA]))
    // SampleProvider declares no requirements, so it may have no entry at all, hence getOrElse
    // with an empty default.
    ctx.requirements.getOrElse(provider, Set()) should equal (Set())     	
  }
  
  "ServiceManager" should "produce simple plans" in {
  	val ctx = new ServiceContext
  	val service = new SampleService(ctx)
  	val provider = new SampleProvider(ctx)
  	
  	val manager = new ServiceManager(ctx)
  	
  	val plan = manager.executionPlan[ResourceB]
  	
  	// The expected order puts the ResourceA provider before the service that needs it:
  	// dependencies come first.
  	plan.plan.map { x => (x._1.service, x._2)} should equal (List(provider -> typeOf[ResourceA], service -> typeOf[ResourceB]))  	
  }  

  "ServiceManager" should "throw exception when no plan available" in {
  	val ctx = new ServiceContext
  	val service = new SampleService(ctx)
  	
  	val manager = new ServiceManager(ctx)
  	
  	// With no SampleProvider registered, ResourceA has no source, so planning ResourceB is
  	// expected to fail on that missing type.
  	evaluating { manager.executionPlan[ResourceB] } should produce [NoProviderError[ResourceA]]
  }

  "Executor" should "autowire run" in {
  	val ctx = new ServiceContext
  	val service = new SampleService(ctx)
  	val provider = new SampleProvider(ctx)  	
  	
  	val manager = new ServiceManager(ctx)
  	
  	manager.execute(manager.executionPlan[ResourceB])
  	
  	provider.executionCounter should be (1)
  }
  
  "Manager" should "not launch the same service twice" in  {
  	val ctx = new ServiceContext
  	val service = new SampleService(ctx)
  	val provider = new SampleProvider(ctx)  	
  	
  	val manager = new ServiceManager(ctx)
  	
  	/**
  	 * The second call is expected to reuse the result held in ctx rather than run the chain again.
  	 */
  	val r1 = manager.computeResource[ResourceB]
  	val r2 = manager.computeResource[ResourceB]
  	
  	r1 should be theSameInstanceAs (r2)

  	provider.executionCounter should be (1)
  	
  	ctx.resource[ResourceB].isDefined should be  (true)
  }
  
  it should "not launch again a service whose resource is declared in an object" in {
    val ctx = new ServiceContext
    new TestAPI.ObjectResourceProvider(ctx)
    val manager = new ServiceManager(ctx)

    // A second run would bind a new instance
    manager.computeResource[TestAPI.ObjectResource] should be theSameInstanceAs (manager.computeResource[TestAPI.ObjectResource])
  }

  "Typed resource " should "be supported" in {
  	val ctx = new ServiceContext
  	
  	val p1 = new IntProvider(ctx)
  	val p2 = new StringProvider(ctx)  	
  	
  	val manager = new ServiceManager(ctx)
  	println(typeTag[ResourceC[Int]].tpe)
  	val r1 = manager.computeResource[ResourceC[Int]]
  	
  	p1.launched should be (true)
  	// StringProvider must stay idle, which shows that lookup matches type arguments and not only
  	// the ResourceC class.
  	p2.launched should be (false)
  }

}

object TestAPI {
  // Declared in an object, run's return type is another Type instance than the TypeTag's, though
  // both print alike
  case class ObjectResource() extends Resource
  /**
   * Test at 118 uses this provider to check that resources declared in an object are still reused
   * from the context.
   */
  class ObjectResourceProvider(c: ServiceContext) extends Service(c) {
    provides[ObjectResource]

    def run() = new ObjectResource
  }
}
