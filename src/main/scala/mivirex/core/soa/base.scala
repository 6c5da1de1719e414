package mivirex.core.soa

import scala.reflect.runtime.universe._

// Actors: Service, Provider, Resource
// Service provides Resource through Provider

trait Resource extends Serializable
case class ExecutionPlan(plan: Seq[(ServiceEntry, Type)])

trait SOAError extends Exception
case class NoProviderError[T]           (resource: Type)                                                                                   extends SOAError
case class AmbiguousProviderError[T]    (resource: Type   , newService: ServiceEntry, provider: ServiceEntry)                              extends SOAError
case class MissingServiceRequirement    (service : Service, missingResources: Set[Type])                                                   extends SOAError
case class MissingRunMethod             (service : Service)                                                                                extends SOAError

case class ServiceEntry(service: Service, typeTag: Type)

/*
 * A ServiceContext provides information on the providers and requirements of different resources.
 * It provides a mechanism for registering available bindings (results of services).
 */
class ServiceContext {
  val providers    = scala.collection.mutable.Map[Type, ServiceEntry]()
  val requirements = new scala.collection.mutable.HashMap[Service, scala.collection.mutable.Set[Type]]()
    with scala.collection.mutable.MultiMap[Service, Type]
  val bindings     = scala.collection.mutable.Map[Type, Resource]()

  /**
   * Each resource type has exactly one provider; a second registration throws with both the new
   * and the existing entry.
   */
  def provider[T <: Service](service: T, resource: TypeTag[_])(implicit typeTag: TypeTag[_]) = {
    val serviceEntry = ServiceEntry(service, typeTag.tpe)
    if (!providers.contains(resource.tpe)) {
      providers(resource.tpe) = serviceEntry
    } else {
      throw AmbiguousProviderError(resource.tpe, serviceEntry, providers(resource.tpe))
    }
  }

  def requirement(service : Service, resource: TypeTag[_]): Unit = requirements.addBinding(service, resource.tpe)

  def bindAs       [T <: Resource](resource: T)(implicit typeTag: TypeTag[T])         = bind(typeTag.tpe, resource)

  def bind         (resourceType: Type     , resource: Resource)                       = bindings(resourceType) = resource

  def resource     [T](implicit typeTag: TypeTag[T]): Option[T] = resourceByType[T](typeTag.tpe)
  def resourceByType[T]                     (t: Type): Option[T] = {
    // Types are compared by their printed form, so two Type values that print alike count as the
    // same key; the first match wins.
    val elements = bindings.iterator.filter(pair => pair._1.toString == t.toString)
    elements.collectFirst({case (_, v) => v}).asInstanceOf[Option[T]]
  }
}

/**
  * A service is an actor that consumes [[Resource]]s and produces [[Resource]]s.
  *
  * @param context a [[ServiceContext]] in which to register.
  */
class Service(context: ServiceContext) {
  def provides [T <: Resource](implicit resource: TypeTag[T], self: TypeTag[this.type]) = context.provider(this, resource)(self)
  def requires [T <: Resource](implicit resource: TypeTag[T])                          = context.requirement(this, resource)
  def providesByTags[T <: Resource](resource: TypeTag[T], self: TypeTag[_]) = context.provider(this, resource)(self)
}

/*
 * A ServiceManager takes a mix of service registrations and bindings and computes an executionPlan.
 * It also provides a way of executing an execution plan.
 */
class ServiceManager(context: ServiceContext) {
  import context._ // Access the context's providers, requirements and resources.

  def executionPlan [T <: Resource](implicit wantedResource: TypeTag[T]): ExecutionPlan = {
    val plan = scala.collection.mutable.ArrayBuffer[(ServiceEntry, Type)]()
    def recursiveGeneratePlan(resource: Type): Unit = {
      if (!(providers.contains(resource) || providers.keys.map(_.toString).toSet.contains(resource.toString)) ) {
        println("No provider for: " + resource)
        println(providers, resource.toString)
        println(providers.keys.map(_.toString))
        println(providers.keys.map(_.toString).toSet.contains(resource.toString))
        throw new NoProviderError(resource)
      }
      // Fall back to matching providers by the string form of their type.
      val strProviders = providers.map(p => (p._1.toString, p._2)).toMap
      // The exact Type key is tried first, then its string form; the check above guarantees one of
      // them is present.
      val provider = providers.get(resource).getOrElse(strProviders(resource.toString))
      val providerRequirements = requirements.getOrElse(provider.service, Set())
      plan += (provider -> resource)
      providerRequirements.foreach(recursiveGeneratePlan(_))
    }
    recursiveGeneratePlan(wantedResource.tpe)
    // Entries were added with the wanted resource first and its requirements after, so reversing
    // puts each dependency ahead of its consumer: if A requires B and B requires C, [A, B, C] runs
    // as C, B, A.
    ExecutionPlan(plan.reverse)
  }

  def computeResource[T <: Resource](implicit typeTag: TypeTag[T]): T = {
    execute(executionPlan[T])
    // This throws if execution bound nothing for T.
    resource[T].get
  }

  def execute(plan: ExecutionPlan) = {
    plan.plan.foreach(x => validateService(x._1))

    for  {
      (serviceEntry, resource) <- plan.plan
    } {
      // A resource already bound is not recomputed, so binding it beforehand skips its provider.
      // Looked up by printed form, as run's return type may be another Type instance of it.
      if (context.resourceByType[Resource](resource).isEmpty) {
        println(s"Calculating resource: ${resource.toString} using ${serviceEntry.typeTag.toString} (instance: ${serviceEntry.service})")
        val (launcher, outputType) = autowireService(serviceEntry)
        val outputResource = launcher()

        // Unit results are never bound.
        if (outputType =:= typeOf[Unit]) {
          // Discard unit resources.
          // This enables fire-and-forget side effect services that do not contribute resources.
          ()

        } else {
          // The result is bound under run's declared return type, so that type must print the same
          // as the resource a consumer asks for.
          context.bind(outputType, outputResource.asInstanceOf[Resource])
        }
      }
    }
  }

  def validateService(entry: ServiceEntry): Unit = {
    locateRunMethod(entry)
  }

  def locateRunMethod(entry: ServiceEntry): (MethodSymbol, List[Type]) = {
    val (service, typeTag) = (entry.service, entry.typeTag)
    val runSymbol = typeTag.member(newTermName("run"))
    if (!runSymbol.isMethod) throw MissingRunMethod(service)
    val runMethod = runSymbol.asMethod

    val args = runMethod.paramss.flatten.map(_.typeSignature).map(t => matchToRequirements(service)(t))
    (runMethod, args)
  }

  /**
   * A parameter type that is not a declared requirement but is generic takes the first requirement
   * with the same name before "["; otherwise it comes back unchanged. Services with no recorded
   * requirements make requirements(s) throw NoSuchElementException.
   */
  def matchToRequirements(s: Service)(t: Type): Type = {
    val reqs = context.requirements(s)
    if (!reqs.contains(t)) {
      if (t.toString.contains("[")) {
        for(r <- reqs if r.toString.contains("[")) {
          val rStr = r.toString
          val rType = rStr.substring(0, rStr.indexOf("["))

          val tStr = t.toString
          val tType = tStr.substring(0, tStr.indexOf("["))

          if (tType == rType) return r
        }

      }
    }
    t
  }

  def autowireService(entry: ServiceEntry): (() => Any, Type) = {
    val m = runtimeMirror(entry.service.getClass.getClassLoader)
    val im = m.reflect(entry.service)
    val (runMethod, argsTypes) = locateRunMethod(entry)
    val method = im.reflectMethod(runMethod)
    val args = argsTypes.map { t: Type=>
      // This throws NoSuchElementException when the argument has no binding; the plan order is
      // what binds it first.
      context.resourceByType[Resource](t).get
    }
    val launcher = () => method(args:_*)
    (launcher, method.symbol.returnType)
  }
}
