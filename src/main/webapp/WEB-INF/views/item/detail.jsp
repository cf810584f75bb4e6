<%@ page contentType="text/html; charset=UTF-8" session="false" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title><c:out value="${item.name}" /></title></head>
<body>
<h1><c:out value="${item.name}" /></h1>
<p>Price: <c:out value="${item.price}" /></p>
<a href="<c:url value="/item/search" />">Back to the search</a>
</body>
</html>
